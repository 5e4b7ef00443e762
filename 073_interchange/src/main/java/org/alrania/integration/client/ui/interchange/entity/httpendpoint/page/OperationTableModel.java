/*
 * Holds one row per TriggeredOperation from responseModel, with columns for the operation ID, its
 * run mode and whether it produces the response. User edits in the table go back to responseModel
 * through setValueAt. Updates coming from responseModel set externalModification first, so writing
 * them into the cells does not echo back. rebuild reloads all rows, while setAsynchronous,
 * setResponseGenerator and updateRunModes patch one column in place.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.AbstractKongaTableModel;
import org.alrania.ui.widget.table.TableColumnMetaData;

final class OperationTableModel extends AbstractKongaTableModel {

	public static final TableColumnMetaData OPERATION = new TableColumnMetaData(
		"Operation",
		OperationId.class,
		false,
		100);

	public static final TableColumnMetaData MODE = new TableColumnMetaData(
		"Mode",
		OperationRunMode.class,
		true,
		40);

	public static final TableColumnMetaData RESPONSE_GENERATOR = new TableColumnMetaData(
		"Final Target as Response",
		Boolean.class,
		true,
		50);

	private final ResponseModel responseModel;
	/**
	 * True while the model itself writes cells; setValueAt then only stores the value and skips
	 * responseModel. Each writer resets it in a finally block, so an exception cannot leave user
	 * edits muted.
	 */
	private boolean externalModification;

	public OperationTableModel(ResponseModel responseModel) {
		super(new TableColumnMetaData[] { OPERATION, MODE, RESPONSE_GENERATOR });
		this.responseModel = responseModel;

		rebuild();
	}

	public void rebuild() {
		// The rows are replaced as a whole through UiUtils.runOnEventThread: all are deleted, then
		// one is added per triggered operation in the order returned.
		UiUtils.runOnEventThread(new Runnable() {

			public void run() {
				externalModification = true;

				try {
					deleteAll();

					for (TriggeredOperation operation : responseModel.asTriggeredOperations().getOperationsForVerb(null)) {
						addRow(operation);
					}
				}
				finally {
					externalModification = false;
				}
			}
		});
	}

	@Override
	protected Object[] getColumnDataFromObject(Object object) {
		if (object instanceof TriggeredOperation) {
			TriggeredOperation operation = (TriggeredOperation)object;

			return new Object[] {
				operation.getOperationId(),
				operation.getRunMode(),
				operation.isResponseGenerator()
			};
		}
		else {
			throwIllegalRowObject(object, TriggeredOperation.class);
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The operation column is never editable, mode always is, and the response-generator
		// column only on rows where isResponseGeneratorEnabled holds.
		TableColumnMetaData columnMeta = getColumnDescriptor(column);

		if (columnMeta == MODE) {
			return true;
		}
		else if (columnMeta == RESPONSE_GENERATOR) {
			return isResponseGeneratorEnabled(row);
		}

		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);

		if (!externalModification) {
			TableColumnMetaData columnMeta = getColumnDescriptor(column);
			OperationId operation = getOperationId(row);

			if (columnMeta == MODE) {
				responseModel.setRunMode(operation, (OperationRunMode)value);
			}
			else if (columnMeta == RESPONSE_GENERATOR) {
				// A ticked box makes this row's operation the response generator; an unticked one
				// clears the generator by passing null.
				if (value == Boolean.TRUE) {
					responseModel.setResponseGenerator(operation);
				}
				else {
					responseModel.setResponseGenerator(null);
				}
			}
			else {
				// isCellEditable allows user edits only in the mode and response-generator
				// columns, so a user edit in any other column ends here.
				throw new RuntimeException("Column " + columnMeta + " is not supposed to be editable");
			}
		}
	}

	/**
	 * Sets every row to ASYNCHRONOUS in the cells only, without writing back to responseModel.
	 */
	public void setAsynchronous() {
		externalModification = true;
		try {
			for (int row = 0; row < getRowCount(); row++) {
				setValueAt(OperationRunMode.ASYNCHRONOUS, row, MODE);
			}
		}
		finally {
			externalModification = false;
		}
	}

	public void setResponseGenerator(OperationId response) {
		externalModification = true;
		try {
			for (int row = 0; row < getRowCount(); row++) {
				// Ticks only the row whose ID is the same object as response; with null every row
				// is unticked. Example: rows A and B with response == B give false, true.
				setValueAt(Boolean.valueOf(getOperationId(row) == response), row, RESPONSE_GENERATOR);
			}
		}
		finally {
			externalModification = false;
		}
	}

	public boolean isResponseGeneratorEnabled(int row) {
		// Example: with response type OPERATION, a SYNCHRONOUS row is enabled and an ASYNCHRONOUS
		// row is not; any other response type disables every row.
		return responseModel.getResponseType() == ResponseType.OPERATION &&
			getValueAt(row, MODE) == OperationRunMode.SYNCHRONOUS;
	}

	/**
	 * Re-reads each row's mode from responseModel and writes it into the cells without echoing it
	 * back.
	 */
	public void updateRunModes() {
		externalModification = true;

		try {
			for (int row = 0; row < getRowCount(); row++) {
				setValueAt(responseModel.getRunMode(getOperationId(row)), row, MODE);
			}
		}
		finally {
			externalModification = false;
		}
	}

	private OperationId getOperationId(int row) {
		return (OperationId)getValueAt(row, OPERATION);
	}
}
