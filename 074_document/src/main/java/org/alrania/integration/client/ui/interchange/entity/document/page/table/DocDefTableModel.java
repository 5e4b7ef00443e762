package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.util.ResourceBundle;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentPage;
import org.alrania.ui.widget.table.AbstractKongaTableModel;
import org.alrania.ui.widget.table.DefaultTableRowOrderControl;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableRowOrderControl;

/**
 * Base model for the definition tables. Undo is enabled for every one of them.
 */
public abstract class DocDefTableModel extends AbstractKongaTableModel {

	protected static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

	/**
	 * Constructor.
	 *
	 * @param columnMetaData an array of meta data for the table columns
	 */
	public DocDefTableModel(TableColumnMetaData... columnMetaData) {
		super(columnMetaData);
		setUndoSupported(true);
	}

	/**
	 * Subclasses need to create a new instance only of the row object of their table model.
	 *
	 * @return the newly created row object for this table model
	 */
	public abstract Object createNewObject();

	public TableRowOrderControl getRowOrderControl() {
		// A new control is created on every call.
		return new DefaultTableRowOrderControl(this);
	}

	public boolean canRowBeDeleted(int index) { return true; }

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		// Each cell write is wrapped in a compound edit unless one is already open. Cascading
		// writes made during the set, such as an identifier's format following its default, then
		// undo as one step. An outer compound edit, as in row deletion, is left for its owner to
		// close.
		boolean compoundEditWasStartedHere = !isInCompoundEdit();

		if (compoundEditWasStartedHere) {
			startCompoundEdit();
		}

		super.setValueAt(newValue, rowIndex, columnIndex);

		if (compoundEditWasStartedHere) {
			stopCompoundEdit();
		}
	}
}
