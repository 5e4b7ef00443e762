package org.alrania.ui.dialog;

import java.awt.Window;

/**
 * Whatever causes a dialog to open (a button, a table, a tree); it tells which window owns the
 * dialog.
 */
public interface DialogTrigger {

    /**
     * @return the window that owns the dialog, or null if there is none.
     */
    Window getDialogOwner();
}
