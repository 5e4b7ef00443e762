package org.alrania.ui.util;

import javax.swing.JPopupMenu;

/**
 * The <code>PopupMenuInvoker</code> interface is implemented by classes that
 * can show a given popup menu.
 */
public interface PopupMenuInvoker {

    /**
     * Implementers choose where and how the given popup is shown.
     */
    void showPopupMenu(JPopupMenu popup);

}
