/*
 * Shows a list of entities in an OK/Cancel dialog whose OK button reads Save, with an information
 * label above the list, and reports which choice was made. showSaveDialog is the only way in: it
 * builds a one-use instance, creates the dialog, lays it out, shows it and maps the outcome to
 * SAVE or CANCEL.
 */
package org.alrania.integration.client.ui.entity.dialog;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.style.TextStyle;

public final class DirtyDelegatesDialog {

	public static final int SAVE = 0;
	public static final int CANCEL = 1;

	private final Window owner;
	private final UiProvider entityList;

	private DirtyDelegatesDialog(Window owner, List<IntegrationEntity> delegates) {
		this.owner = owner;
		this.entityList = new IntegrationEntityList(delegates);
	}

	public static int showSaveDialog(Window owner, List<IntegrationEntity> delegates) {
		return new DirtyDelegatesDialog(owner, delegates).show();
	}

	private int show() {
		KongaDialog dialog = createDialog();
		dialog.manageLocation(DirtyDelegatesDialog.class);
		dialog.setVisible(true);
		// The result is read as soon as setVisible returns, so it reflects the user's choice only
		// if the dialog blocks until it is closed. Anything other than an OK press gives CANCEL.
		return dialog.wasOkPressed() ? SAVE : CANCEL;
	}

	private KongaDialog createDialog() {
		KongaDialog dialog = new KongaDialog(owner, PackageResources.DirtyDelegates.TITLE);
		layoutDialog(dialog);
		// Making OK the default button lets Enter choose Save.
		dialog.getRootPane().setDefaultButton(dialog.getOKButton());
		return dialog;
	}

	private void layoutDialog(KongaDialog dialog) {
		dialog.standardLayout(createContent(), KongaDialog.OK_CANCEL);
		dialog.getOKButton().setText("Save");
	}

	private JComponent createContent() {
		TextStyle style = TextStyles.InfoText;
		BorderLayoutBuilder b = new BorderLayoutBuilder(0, 5);
		b.north(style.makeLabel(PackageResources.DirtyDelegates.Messages.TOP));
		b.center(entityList);
		return b.container();
	}
}
