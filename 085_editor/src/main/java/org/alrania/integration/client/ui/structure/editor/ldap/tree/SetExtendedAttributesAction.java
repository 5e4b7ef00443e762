/*
 * Edits the extended attributes of one class node in an OK/Cancel dialog. runOnNode first stores
 * the node and a selector UI preloaded from the model in fields, which the helper methods then
 * read, so both must be set before the dialog is built. After OK with valid input the attributes
 * go to the model, and the tree is then asked to check them.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.EventQueue;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ldap.ui.ExtendedAttributesSelectorUi;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.util.UiUtils;

final class SetExtendedAttributesAction extends AbstractClassNodeAction {

	private ExtendedAttributesSelectorUi ui;
	private ClassNameNode node;

	public SetExtendedAttributesAction(final AttributeSelectionTree tree) {
		super(tree, "Set &Extended Attributes...");
	}

	@Override
	protected void runOnNode(final ClassNameNode node) {
		this.node = node;
		this.ui = createSelector();
		openDialog(node);
	}

	private ExtendedAttributesSelectorUi createSelector() {
		ExtendedAttributesSelectorUi ui = new ExtendedAttributesSelectorUi();
		ui.setAttributes(getModel().getExtendedAttributes(node.getOid()));
		return ui;
	}

	private void openDialog(final ClassNameNode node) {
		final KongaDialog dialog = createDialog();

		dialog.setVisible(true);
		if (dialog.wasOkPressed()) {
			if (ui.isValid()) {
				applyAttributes();
			}
			else {
				Alert.error("Invalid input. Make sure all attributes have valid names.",
						"Invalid Input");
				// Invalid input opens a new dialog around the same selector UI, so the entries are
				// kept; this repeats until the input is valid or the dialog is closed without OK.
				openDialog(node);
			}
		}
	}

	private KongaDialog createDialog() {
		KongaDialog dialog =
				new KongaDialog(UiUtils.getActiveWindow(), "Define Extended Attributes");
		dialog.standardLayout(CaptionLayout.of("Define the extended attributes to use for "
						+ node.getUserObject().getName(), ui),
				KongaDialog.OK_CANCEL);
		dialog.manageLocation(SetExtendedAttributesAction.class);
		dialog.setOkButtonAsDefault();
		return dialog;
	}

	private void applyAttributes() {
		getModel().setExtendedAttributes(node.getOid(), ui.getAttributes());

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Queued with invokeLater, so it runs only after events already waiting on the
				// event queue.
				getTree().ensureExtendedAttributesAreSelected(node.getOid());
			}
		});
	}

}
