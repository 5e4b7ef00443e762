/*
 * Table for editing field definitions. It offers only value data types in the TYPE column, caps
 * that column at 150 pixels, starts editing the NAME cell of each new row, and relabels the delete
 * action. installFieldValidation attaches a ValidationTableService and then refits the column
 * widths.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.ui.widget.table.TableColumnAdjuster;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableEnumEditor;

public abstract class FieldTable extends DocDefTable {

	/**
	 * Static, so the list is ready when DocDefTableUi calls setEditors during the superclass
	 * constructor, before any FieldTable instance field could be set.
	 */
	private static final FieldDataType[] validTypes =
			FieldDataType.allValueTypes().toArray(new FieldDataType[0]);

	public FieldTable(FieldTableModel model) {
		super(model);

		getTable().setMaxWidth(FieldTableColumns.TYPE, 150);

		setNameOfDeleteAction(RESOURCES.getString("DeleteField"));
	}

	@Override
	protected void setEditors(DocDefTableUi ui) {
		ui.setCellEditorFor(FieldTableColumns.TYPE, new TableEnumEditor(validTypes));
	}

	public final void installFieldValidation(ValidationTableService service) {
		service.install(getTable());
		// Widths are adjusted after the service is installed, so any changes the service makes to
		// the table are included in the sizing.
		new TableColumnAdjuster(getTable()).adjustColumns();
	}

	@Override
	protected final TableColumnMetaData getColumnToEditWhenNewRowAdded() {
		return FieldTableColumns.NAME;
	}

}
