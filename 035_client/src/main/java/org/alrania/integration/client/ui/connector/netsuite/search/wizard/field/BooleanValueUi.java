/*
 * Lets the user choose true or false for a Boolean search filter with two radio buttons, and
 * converts between that choice and a SearchFieldValueBoolean. TRUE starts selected, and the two
 * buttons are made mutually exclusive in the constructor. constructValue reads the TRUE button,
 * and setValue selects the button that matches a stored value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueBoolean;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;

/**
 * Handles entry of a NetSuite Boolean field value.
 */
public final class BooleanValueUi extends ValueUi {
	private final KongaRadioButton trueBox = new KongaRadioButton("TRUE", true);
	private final KongaRadioButton falseBox = new KongaRadioButton("FALSE");

	public BooleanValueUi() {
		ButtonUtils.makeMutuallyExclusive(trueBox, falseBox);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		Vertical.Anchor.north(Horizontal.box().addAllWithSpace(16, trueBox, falseBox))
			.decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		trueBox.requestFocusInWindow();
	}
	
	@Override
	protected SearchFieldValueBoolean constructValue(NetSuiteSearchOperator operator) {
		// The operator is ignored here. The result is true only when TRUE is selected, so FALSE or
		// no selection gives false.
		return new SearchFieldValueBoolean(trueBox.isSelected());
	}

	@Override
	public void setValue(SearchFieldValue value) {
		// The value must be a SearchFieldValueBoolean. Only the matching button is set, and the
		// mutual exclusion set up in the constructor handles the other.
		boolean selected = ArgCheck.checkInstance(value, SearchFieldValueBoolean.class).getSearchValue();
		if (selected) {
			trueBox.setSelected(true);
		} else {
			falseBox.setSelected(true);
		}
	}
}
