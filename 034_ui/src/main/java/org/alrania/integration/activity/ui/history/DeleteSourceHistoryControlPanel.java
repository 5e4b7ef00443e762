/*
 * Builds the horizontal button row for source history: select all and unselect all from the shared
 * factory, then the given delete action. The two selection actions act on whatever table model
 * setTableModel last supplied.
 */
package org.alrania.integration.activity.ui.history;

import javax.swing.JComponent;

import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.integration.activity.ui.util.DeletableTableActionsFactory;
import org.alrania.integration.activity.ui.util.DeletableTableModel;
import org.alrania.ui.layout.BoxBuilder;

final class DeleteSourceHistoryControlPanel {

	private final DeletableTableAction selectAllAction;
	private final DeletableTableAction unselectAllAction;
	private final DeleteHistoryAction deleteAction;
	
	public DeleteSourceHistoryControlPanel(DeleteHistoryAction deleteAction) {
		this.deleteAction = deleteAction;
		this.selectAllAction = DeletableTableActionsFactory.selectAll();
		this.unselectAllAction = DeletableTableActionsFactory.unselectAll();
	}
	
	/**
	 * Only the select and unselect actions take the model; deletion goes through the delete
	 * action's own controller.
	 */
	public void setTableModel(DeletableTableModel model) {
		selectAllAction.setTableModel(model);
		unselectAllAction.setTableModel(model);
	}
	
	public JComponent getUi() {
		BoxBuilder builder = BoxBuilder.horizontal();
		// Small gap between the two selection buttons and a wider one before delete, to set it
		// apart; trailing glue comes last.
		builder
				.add(selectAllAction)
				.strut(5)
				.add(unselectAllAction)
				.strut(25)
				.add(deleteAction)
				.glue();
		return builder.withEmptyBorder(5).container();
	}
}
