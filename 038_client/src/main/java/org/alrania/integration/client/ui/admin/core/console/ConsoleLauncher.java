/*
 * Describes a launchable console: a name, a UI, a launch call and context menu entries.
 */
package org.alrania.integration.client.ui.admin.core.console;

import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public interface ConsoleLauncher extends UiProvider {

    String getName();

    void launch();

    void addToContextMenu(KongaPopupMenu menu);
}
