/*
 * Context-menu action labelled "Select Derived Type...". It applies to a single selected CROM that
 * holds derived types and asks the widget to open the derived-type selector for it.
 */
package org.alrania.integration.client.ui.crom.tree;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class SelectDerivedTypeAction extends AbstractSingleObjectSelectionAction<CROM> {

	private final CromTreeWidget tree;

	public SelectDerivedTypeAction(final CromTreeWidget tree) {
		super(CROM.class, "Select Derived Type...");
		this.tree = tree;
	}

	@Override
	protected boolean isEnabledFor(final CROM node) {
		return node.isDerivedTypeHolder();
	}

	@Override
	protected void run(final CROM crom, final ActionEvent event) {
		// The call is queued on the AWT event queue, so it runs after the current event has been
		// handled.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				tree.selectDerivedType(crom);
			}
		});
	}

}
