/*
 * Selection operations that the select-all and unselect-all actions call on a table.
 */
package org.alrania.integration.activity.ui.util;

public interface DeletableTableModel {

	void selectAll();

	void unselectAll();

	boolean hasDeletableEntries();
}
