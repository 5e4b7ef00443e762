/*
 * Context-menu action labelled "Select Substitution Group...". It applies to a single selected
 * CROM that heads a substitution group and asks the widget to open the substitution-group selector
 * for it.
 */
package org.alrania.integration.client.ui.crom.tree;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public class SelectSubstitutionGroupAction extends AbstractSingleObjectSelectionAction<CROM> {

	private final CromTreeWidget tree;

	public SelectSubstitutionGroupAction(final CromTreeWidget tree) {
		super(CROM.class, "Select Substitution Group...");
		this.tree = tree;
	}

	@Override
	protected boolean isEnabledFor(final CROM node) {
		return node.isSubstitutionGroupHead();
	}

	@Override
	protected void run(final CROM crom, final ActionEvent event) {
		// The call is queued on the AWT event queue, so it runs after the current event has been
		// handled.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				tree.selectSubstitutionGroup(crom);
			}
		});
	}
}
