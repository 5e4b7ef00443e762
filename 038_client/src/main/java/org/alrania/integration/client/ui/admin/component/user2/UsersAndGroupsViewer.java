package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Supplier;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;

/**
 * A component that shows users and groups, reports what is selected, and must be disposed when no
 * longer needed.
 */
public interface UsersAndGroupsViewer extends UiProvider, SelectionSource, Disposable {

    /**
     * Sets the default action for the selection.
     * 
     * @param a the action
     */
    void setDefaultAction(SelectionAction a);

    /**
     * Adds a key mapping to an arbitrary action.
     * 
     * @param key the key used to look up an action
     * @param a the action
     * @param ks the key accelerator, or {@code null} to use the action's accelerator key
     */
    void addKeyBinding(Object key, Action a, KeyStroke ks);

    Selection getSelection();

    /**
     * The supplier is asked for a menu each time a context menu is requested.
     */
    void setContextMenuProvider(Supplier<JPopupMenu> provider);
}
