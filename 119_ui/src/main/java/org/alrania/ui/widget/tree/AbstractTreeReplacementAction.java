/*
 * Base for keystroke-bound actions on a KongaTree; subclasses reach the tree through the inherited
 * component field and can ask for its single selected row.
 */
package org.alrania.ui.widget.tree;

import javax.swing.KeyStroke;

import org.alrania.ui.widget.AbstractComponentReplacementAction;

/**
 * Replacement action for {@code JTree}.
 *
 */
public abstract class AbstractTreeReplacementAction extends
		AbstractComponentReplacementAction<KongaTree> {

	public AbstractTreeReplacementAction(KongaTree tree, KeyStroke accelerator) {
		super(tree, accelerator);
	}

	protected final int getSelectedRow() {
		final int[] selectedRows = component.getSelectionRows();
		// Gives -1 when no row is selected or when more than one row is.
		return selectedRows == null || selectedRows.length != 1 ? -1 : selectedRows[0];
	}
}
