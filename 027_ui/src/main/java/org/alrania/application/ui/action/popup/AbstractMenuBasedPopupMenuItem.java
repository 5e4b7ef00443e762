/*
 * Wraps a JMenu as a single popup entry, so a submenu appears inside the context menu. Subclasses
 * fill it through addMenuItem and decide its visibility, which stays false until setVisible is
 * called.
 */
package org.alrania.application.ui.action.popup;

import com.google.common.base.Preconditions;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractMenuBasedPopupMenuItem implements PopupMenuItem {

    private final JMenu menu;
    private boolean visible;

    @SuppressWarnings("UnnecessaryThis")
    public AbstractMenuBasedPopupMenuItem(final JMenu menu) {
        Preconditions.checkNotNull(menu, "menu");
        this.menu = menu;
    }

    protected final void addMenuItem(final JMenuItem item) {
        menu.add(item);
    }

    @Override
    public void addToPopupMenu(final JPopupMenu menu) {
        // Adds the whole submenu rather than its children, so the popup gains one cascading entry.
        menu.add(this.menu);
    }

    public void setEnabled(final boolean enabled) {
        menu.setEnabled(enabled);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    protected final void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
