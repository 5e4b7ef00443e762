/*
 * Lets the user pick one value for a posting-period date field from the field's predefined
 * strings, shown in a combo box anchored at the top. The selected string, together with the
 * operator passed in, becomes a SearchFieldValueString. setValue reverses this by selecting the
 * stored search value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldPostingPeriodDate;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueString;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.combobox.KongaComboBox;

/**
 * UI that allows a user to select a predefined date value by choosing an item from a combo-box.
 */
final class PostingPeriodDateValueUi extends ValueUi
{

    private final KongaComboBox valueSelector;

    public PostingPeriodDateValueUi(SearchFieldPostingPeriodDate date) {
        List<String> predefinedList = date.getPredefinedList();
        // The first entry is preselected only when the list has entries. An empty list leaves
        // nothing selected, so constructValue then reads null.
        if (predefinedList.isEmpty()) {
            valueSelector = new KongaComboBox(predefinedList);
        } else {
            valueSelector = new KongaComboBox(predefinedList);
            valueSelector.setSelectedIndex(0);
        }
    }

    @Override
    public void decorate(UiCanvas uiCanvas) {
        Vertical.Anchor.north(valueSelector).decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        valueSelector.requestFocusInWindow();
    }

    @Override
    protected SearchFieldValueString constructValue(NetSuiteSearchOperator operator) {
        // The combo box holds the predefined list's String items, so the selected item is cast to
        // String.
        String selected = (String) valueSelector.getSelectedItem();
        return new SearchFieldValueString(operator, selected, true);
    }

    @Override
    public void setValue(SearchFieldValue value) {
        // The value is checked with ArgCheck.checkInstance before its search value is used for
        // selection.
        SearchFieldValueString stringValue = ArgCheck.checkInstance(value,
                SearchFieldValueString.class);
        valueSelector.setSelectedItem(stringValue.getSearchValue());
    }

}
