/*
 * A Swing action that is bound to a deletable table model after creation.
 */
package org.alrania.integration.activity.ui.util;

import javax.swing.Action;

public interface DeletableTableAction
extends Action {

    void setTableModel(DeletableTableModel tableModel);
}
