/*
 * Declares a disposable UI provider that also offers active objects, can be switched active,
 * accepts a context menu provider and exposes its selection source.
 */
package org.alrania.integration.client.ui.project.info;

import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.PopupMenuRequestHandler;

public interface ServerProjectsViewer extends UiProvider, ActiveObjectProvider, Disposable {

    void setActive(boolean active);

    void setContextMenuProvider(PopupMenuRequestHandler provider);

    SelectionSource getSelectionSource();
}
