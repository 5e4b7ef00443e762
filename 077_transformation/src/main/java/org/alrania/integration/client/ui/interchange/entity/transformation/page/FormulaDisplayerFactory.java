/*
 * Chooses how the formula builder is shown, reading the display-mode preference on every call to
 * newDisplayer. DIALOG gives a dialog displayer, and OVERLAY gives an overlay displayer tied to
 * the page's overlay container. Both share the FormulaBuilderUiFactory given at construction.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import org.alrania.integration.client.ui.interchange.entity.transformation.prefs.FormulaBuilderDisplayMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.prefs.FormulaBuilderDisplayModePreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderUiFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDialogDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaOverlayDisplayer;

public final class FormulaDisplayerFactory {
	private final FormulaBuilderUiFactory uiFactory;
	
	public FormulaDisplayerFactory(FormulaBuilderUiFactory uiFactory) {
		this.uiFactory = uiFactory;
	}
	
	public FormulaDisplayer newDisplayer(TransformationPage page) {
		FormulaBuilderDisplayMode mode = FormulaBuilderDisplayModePreference.get();
		switch (mode) {
			case DIALOG:
				return new FormulaDialogDisplayer(uiFactory);
			case OVERLAY:
				return new FormulaOverlayDisplayer(uiFactory, page.getOverlayContainer());
		}
		// Reached only for a mode that has no case above.
		throw new RuntimeException("I do not know how to create a formula displayer for the mode " + mode.name());
	}
}
