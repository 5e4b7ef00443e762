/*
 * Hosts the formula builder as a blocking overlay drawn inside an OverlayContainer rather than in
 * a separate window. The constructor builds the decorator once, with its title, an OK/Cancel
 * button row and keyboard shortcuts. open shows the overlay centred and defers a focus request.
 * The decorator's onDisplayed callback creates an undo/redo controller for the expression text
 * pane, and onHidden disposes it and clears the visible flag. OK hides the overlay only when
 * apply() succeeds.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.integration.client.ui.interchange.entity.transformation.prefs.CancelFormulaBuilderOnEscapePreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;

final class FormulaOverlay extends AbstractFormulaBuilder {

	private final OverlayContainer container;
	private final OverlayDecorator overlay;
	private UndoRedoController undoRedo;

	/**
	 * Set to true only by showFormula and to false only by onHidden, so after a plain open()
	 * isVisible still reports false.
	 */
	public boolean visible;

	public FormulaOverlay(OverlayContainer container,
			IntegrationProject project,
			TreeMapper treeMapper,
			FormulaBuilderUiFactory uiFactory,
			String formula,
			String otherSideNode,
			NodeMapping mapping) {

		super(project, treeMapper, uiFactory, formula, otherSideNode, mapping);
		this.container = container;
		overlay = createOverlay();
	}

	private OverlayDecorator createOverlay() {

		BorderLayoutBuilder builder = new BorderLayoutBuilder(getUi())
				.withEmptyBorder(10);

		OverlayDecorator overlay = new OverlayDecorator(builder, getSuggestedTitle()) {

			@Override
			protected void onCancel() {
				FormulaOverlay.this.handleCancel();
			}

			protected void onHidden() {
				// Disposes the controller created in onDisplayed, so this callback relies on
				// onDisplayed having run first.
				FormulaOverlay.this.undoRedo.dispose();
				FormulaOverlay.this.visible = false;
			}

			protected void onDisplayed() {
				installUndoRedo();
			}

			private void installUndoRedo() {
				TextUndoRedoControllerFactory factory = UndoRedoControllers.textFactory();
				// Undo/redo is bound only to the expression area's text pane.
				FormulaOverlay.this.undoRedo = factory.newController(getUi().getExpressionArea().getTextPane());
				FormulaOverlay.this.undoRedo.alwaysConsumeKeyboardTriggers();
			}
		};

		overlay.setFillOut();
		overlay.setTitleStyle(TextStyles.DefaultBold);

		OkAction okAction = new OkAction();
		overlay.setOkAction(okAction);

		JComponent buttons = createOverlayButtons(overlay, okAction);

		getUi().setButtonPanel(buttons);

		overlay.setOkAsDefault(true);
		overlay.setBlocking(true);
		// Keyboard focus returns to the tree mapper when the overlay closes.
		overlay.setFocusReceiverWhenClosed(getTreeMapper());

		installShortcuts(overlay);

		return overlay;
	}

	private JComponent createOverlayButtons(OverlayDecorator overlay, Action okAction) {

		Grid grid = Grid.oneRow(10);

		grid.addAll(new Action[] {okAction, overlay.getCancelAction()});

		BoxBuilder buttons = BoxBuilder.horizontal();

		buttons.glue()
		       .add(grid);

		return buttons.container();
	}

	private void installShortcuts(OverlayDecorator overlay) {

		// The preference is read once, at construction, so a later change does not affect an
		// existing overlay.
		if (CancelFormulaBuilderOnEscapePreference.get()) {
			overlay.installOkAndCancelShortCuts();
		}
		else {
			// No cancel shortcut
			overlay.installOkAndCancelShortCuts(overlay.getOkAction(), null);
		}
	}

	@Override
	public void open() {

		overlay.show(container, new OverlayCenterPositioner());

		// The focus request is queued so it runs after the overlay has been shown.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				getUi().requestFocus();
			}
		});
	}

	@Override
	public void hide() {

		overlay.hide();
	}

	@Override
	public void showFormula() {

		restoreCaretPosition();
		getUi().showFormula();

		open();

		visible = true;
	}

	@Override
	public final boolean isVisible() {

		return visible;
	}

	private final class OkAction extends AbstractAction {

		public OkAction() {
			super("OK");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// When apply fails, the overlay stays open and the caret position is not recorded.
			if (apply()) {
				rememberCaretPosition();
				hide();
			}
		}
	}

	@Override
	protected void mappingChanged() {

		String source = getSuggestedTitle();
		overlay.setTitle(source);
	}
}
