/*
 * Builds a centred row of Auto Map and Finish buttons and places it below a transformation page's
 * mapping tree. Auto Map runs an AutoMapperAction on the page. Finish uses
 * CloseMappingTransformationAction to save, close and return to the wizard editor. Both actions
 * are created in the constructor, and addToTransformationPage builds and inserts the row.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.AutoMapperAction;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.button.KongaButton;

final class FinishTransformationControlPanel {

	private final TransformationPage txPage;
	private final AutoMapperAction autoMapperAction;
	private final CloseMappingTransformationAction closeAction;

	public FinishTransformationControlPanel(TransformationPage txPage, Editor wizardPage) {
		this.txPage = txPage;
		autoMapperAction = new AutoMapperAction(txPage);
		// Replaces the action's own name so the button shows this label with its mnemonic marker.
		autoMapperAction.putValue(Action.NAME, "&Auto Map");
		closeAction = new CloseMappingTransformationAction(txPage, wizardPage);
	}

	public void addToTransformationPage() {
		JComponent controlPanel = layoutButtons();
		txPage.layoutBelowMappingTree(controlPanel);
	}

	private JComponent layoutButtons() {
		KongaButton autoMapButton = createAutoMapButton();
		KongaButton finishButton = createFinishButton();
		Grid buttonGrid =
				Horizontal.grid()
						.withHGap(16)
						.of(autoMapButton, finishButton);
		// Three columns weighted 0.5, 0 and 0.5. The side columns fill horizontally and split
		// extra width equally, while the middle button grid keeps its own size and stays centred.
		NColumnPanel outerPanel = new NColumnPanel(3)
				.setAnchor(GridBagLayoutPanel.Anchor.CENTER)
				.setXWeights(0.5, 0, 0.5)
				.setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
						GridBagLayoutPanel.Fill.HORIZONTAL);
		// Single-space strings fill the side cells so the grid lands in the middle column.
		outerPanel.addRow(" ", buttonGrid, " ");
		outerPanel.deeplyNonOpaque();
		return outerPanel.container();
	}

	private KongaButton createAutoMapButton() {
		KongaButton button = new KongaButton(autoMapperAction).withMediumActionIcon();
		makeOverButton(button);
		return button;
	}

	private static void makeOverButton(KongaButton button) {
		WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(button);
	}

	private KongaButton createFinishButton() {
		KongaButton button = new KongaButton(closeAction);
		// Places the Finish text before its icon, vertically centred.
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.LEADING);
		makeOverButton(button);
		return button;
	}

}
