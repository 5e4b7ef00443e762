/*
 * Hosts the formula builder UI from AbstractFormulaBuilder inside an application-modal Swing
 * dialog owned by the tree mapper's window. The constructor creates the dialog, sets its title,
 * lays out the builder UI with a button row, and sizes and centres it against the owner. Each show
 * reads the Escape preference and installs a fresh undo/redo controller, and each hide disposes
 * that controller, so a hide needs an earlier show. OK and applyAndClose close the dialog only
 * when apply() succeeds. Disposal removes help from the help button, then disposes the dialog and
 * clears the reference.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import com.google.common.collect.ImmutableList;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.WindowConstants;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.integration.client.ui.interchange.entity.transformation.prefs.CancelFormulaBuilderOnEscapePreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.widget.button.KongaButton;

final class FormulaDialog extends AbstractFormulaBuilder {

	/**
	 * Not final because disposeAdditionalResources sets it to null, so no method may touch the
	 * dialog after disposal.
	 */
	private DialogImpl dialog;

	private final JButton clientHelpButton;
	/**
	 * Replaced on every show and disposed on every hide.
	 */
	private UndoRedoController undoRedoCtrl;
	/**
	 * These buttons receive the undo and redo actions in installUndoRedo, and their text is
	 * cleared afterwards because JButton.setAction copies the action's name onto the button.
	 */
	private final JButton undoButton;
	private final JButton redoButton;

	public FormulaDialog(IntegrationProject project,
	                     TreeMapper treeMapper,
	                     FormulaBuilderUiFactory uiFactory,
	                     String formula,
	                     String otherSideNode,
	                     NodeMapping mapping) {

		super(project, treeMapper, uiFactory, formula, otherSideNode, mapping);
		// The dialog must exist before updateTitle and layoutDialog run, since both write to it.
		dialog = new DialogImpl(treeMapper, otherSideNode);
		clientHelpButton = createClientHelpButton();
		undoButton = new JButton();
		redoButton = new JButton();

		updateTitle();
		layoutDialog();

		dialog.setResizable(true);
		dialog.setOkButtonAsDefault();

		installHelp();
	}

	private JButton createClientHelpButton() {

		JButton button = new KongaButton("&Help", PackageResources.HELP_ICON);
		button.setToolTipText("Display the help page for how to use the Formula Builder");

		return button;
	}

	private void updateTitle() {

		String title = getSuggestedTitle();

		dialog.setTitle(title);
	}

	private void layoutDialog() {

		BorderLayoutBuilder builder = new BorderLayoutBuilder(getUi());

		getUi().setButtonPanel(createDialogButtons());

		builder.withEmptyBorder(10)
		       .asContentPaneFor(dialog);

		dialog.pack();

		// Runs after pack, so the owner-based size replaces the packed preferred size.
		setInitialSizeAndLocation();
	}

	private JComponent createDialogButtons() {

		JButton okButton = dialog.createOKButton();
		JButton cancelButton = dialog.createCancelButton();

		BoxBuilder builder = BoxBuilder.horizontal();

		KongaButton testButton = createTestButton();
		ImmutableList<JButton> okAndCancel = ButtonOrder.okAndCancelOrder(okButton, cancelButton);

		builder.add(clientHelpButton)
		       .strut(10)
		       .add(testButton)
		       .glue()
		       .addAllWithSpace(10, okAndCancel);

		final int topDialogBorder = 0;
		// The strip below the buttons is 0 pixels on Windows Vista and 1 pixel elsewhere.
		final int bottomDialogBorder = SystemUtils.IS_OS_WINDOWS_VISTA ? 0 : 1;

		return builder.withEmptyBorder(10, topDialogBorder, 10, bottomDialogBorder)
		              .container();
	}

	private KongaButton createTestButton() {

		Action testAction = getUi().getTestAction();

		return new KongaButton(testAction)
				.setUseSmallActionIcon(true);
	}

	private void setInitialSizeAndLocation() {

		Window owner = getTreeMapper().getOwner();

		// For example, an owner of 1024x768 gives a 974x718 dialog, centred over the owner.
		int inset = 50;

		int width = owner.getWidth() - inset;
		int height = owner.getHeight() - inset;

		dialog.setSize(width, height);
		dialog.setLocationRelativeTo(owner);
	}

	@Override
	public void open() {

		setVisible(true);
	}

	@Override
	public void hide() {

		setVisible(false);
	}

	private void setVisible(boolean visible) {

		if (visible) {
			// The focus request goes onto the event queue because setVisible(true) on an
			// application-modal dialog blocks until it is hidden, and the queued request then runs
			// once the dialog is on screen.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					getUi().requestFocus();
				}
			});
			// The preference is read on every show, so a changed setting takes effect the next
			// time the dialog opens.
			dialog.setCancelOnEscape(CancelFormulaBuilderOnEscapePreference.get());
			undoRedoCtrl = installUndoRedo();
		}
		else {
			// Disposes the controller created by the most recent show.
			undoRedoCtrl.dispose();
		}

		dialog.setVisible(visible);
	}

	private UndoRedoController installUndoRedo() {

		UndoRedoController ctrl = dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
		undoButton.setAction(ctrl.getUndoAction());
		undoButton.setText("");
		redoButton.setAction(ctrl.getRedoAction());
		redoButton.setText("");

		return ctrl;
	}

	@Override
	protected void mappingChanged() {

		updateTitle();
	}

	@Override
	protected void disposeAdditionalResources() {

		// The finally block disposes the dialog even if removing help throws.
		try {
			disposeHelp();
		}
		finally {
			dialog.dispose();
			dialog = null;
		}
	}

	private void installHelp() {

		ApplicationUiHelp.getHelp().enableHelpOnButton(
				clientHelpButton, "integration.transformation.formulabuilder");
	}

	private void disposeHelp() {

		ApplicationUiHelp.getHelp().disableHelpOnButton(clientHelpButton);
	}

	@Override
	public void showFormula() {

		// The caret is restored before the UI redisplays the formula.
		restoreCaretPosition();
		getUi().showFormula();

		setVisible(true);
	}

	@Override
	public boolean isVisible() {

		return dialog.isVisible();
	}

	public void applyAndClose() {

		// Uses the same path as the OK button, so a failed apply leaves the dialog open.
		dialog.onOk();
	}

	private final class DialogImpl extends KongaDialog {

		public DialogImpl(TreeMapper treeMapper, String otherSideNode) {
			super(treeMapper.getOwner(), otherSideNode, Dialog.ModalityType.APPLICATION_MODAL);

			// Closing only hides the dialog and does not dispose it, so the same instance can be
			// reopened; it is disposed only in disposeAdditionalResources.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			setDisposeWhenClosed(false);
		}

		@Override
		public void onOk() {
			// When apply fails, the dialog stays open and the caret position is not recorded.
			if (FormulaDialog.this.apply()) {
				rememberCaretPosition();
				super.onOk();
			}
		}

		@Override
		protected void onCancel() {
			// The builder's cancel handling runs before the dialog's own cancel handling.
			handleCancel();
			super.onCancel();
		}
	}
}
