/*
 * Builds a page-size selector bound to the query model and lays it out, alone or with a button for
 * the test action.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class PageSizeSelectorAndTestButtonUi {

	private final PageSizeSelector pageSizeSelector;
	private final Action testAction;

	public PageSizeSelectorAndTestButtonUi(QueryBuilderModel model, Action testAction) {
		pageSizeSelector = createPageSizeSelector(model);
		this.testAction = testAction;
	}

	private static PageSizeSelector createPageSizeSelector(QueryBuilderModel model) {
		PageSizeSelector pageSizeSelector = new PageSizeSelector();
		// syncUi copies the model's current page size into the dropdown at once; the binding
		// itself is not kept.
		pageSizeSelector.bindWithModel(model).syncUi();

		return pageSizeSelector;
	}

	UiProvider layoutPageSizeSelectorAndTestButton() {
		// Without a test action, only the selector is returned.
		if (testAction == null) {
			return pageSizeSelector;
		}

		KongaButton runQuery = new KongaButton(testAction);
		WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(new AbstractButton[]{runQuery});

		// Indents the row 10 pixels on the left, with the selector on the left and the button
		// pushed to the east edge.
		return Horizontal.box()
			.withBorder(Empty.border(0, 10, 0, 0))
			.add(InvisiblePanel.of(pageSizeSelector))
			.add(Horizontal.Align.east(runQuery));
	}
}
