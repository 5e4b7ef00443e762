/*
 * Disposable marker of an editor state that describes itself and can be restored through an editor
 * service.
 */
package org.alrania.application.ui.window.editor;

import javax.swing.Icon;

import org.alrania.system.Disposable;

public interface EditorHistoryPoint extends Disposable {

    String getId();

    boolean isAvailable();

    void dispose();

    boolean isDisposed();

    String getDisplayString();

    Icon getIcon();

    void restore(EditorService service);
}
