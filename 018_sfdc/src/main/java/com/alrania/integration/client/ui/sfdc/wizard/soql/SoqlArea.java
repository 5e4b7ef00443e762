/*
 * Editor for the raw query text plus an include-deleted-rows check box, bound to the model's soql
 * and queryAll properties and laid out with the label and check box in one header row above the
 * text area.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.text.KongaTextArea;

final class SoqlArea implements UiProvider {

	private final KongaTextArea soqlArea = new KongaTextArea(Size.rows(3), Size.columns(40));
	private final KongaCheckBox queryAllChoice;

	public SoqlArea(QueryBuilderModel model) {
		TextBinding.bind(model, QueryBuilderModel.SOQL, soqlArea);
		soqlArea.setLabel("&Query string");
		soqlArea.setTabSize(4);

		queryAllChoice = new KongaCheckBox("Include &deleted rows");
		BooleanBinding.bind(model, QueryBuilderModel.QUERY_ALL, queryAllChoice);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BoxBuilder header = Horizontal.box()
				.add(soqlArea.getLabel())
				.glue()
				.add(queryAllChoice);

		new BorderLayoutBuilder(0, 2).north(header).center(soqlArea)
				.decorate(canvas);
	}

	public void requestFocus() {
		soqlArea.requestFocusInWindow();
	}

	public void disableQueryAll(String toolTip) {
		// Unchecked before it is disabled, so the bound queryAll flag ends false and cannot be
		// switched back on.
		queryAllChoice.setSelected(false);
		queryAllChoice.setEnabled(false);
		queryAllChoice.setToolTipText(toolTip);
	}
}
