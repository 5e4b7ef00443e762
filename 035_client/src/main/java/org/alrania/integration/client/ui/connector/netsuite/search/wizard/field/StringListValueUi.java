/*
 * Edits a list of strings for multi-select enum search values through a list widget whose entry
 * field sits above the list; the user adds values one at a time.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import org.alrania.application.ui.widget.StringListUi;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueStringList;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.CaptionLayout;

public final class StringListValueUi extends ValueUi {
    private final StringListUi widget;
    public StringListValueUi() {
        this.widget = new StringListUi(4);
        this.widget.setOrientation(StringListUi.Orientation.FIELD_ABOVE);
    }
    
    @Override
    public void decorate(UiCanvas uiCanvas) {
        CaptionLayout.of("Enter values in the field and click Add to add them to the list.", widget).decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        widget.requestFocus();
    }

    @Override
    protected SearchFieldValueStringList constructValue(NetSuiteSearchOperator operator) {
        // Builds a new value holding the operator and copies each widget string into it in order,
        // so the returned value is a separate list from the widget's.
        SearchFieldValueStringList list = new SearchFieldValueStringList(operator);
        for (String s : widget.getStringList()) {
            list.add(s);
        }
        return list;
    }

    @Override
    public void setValue(SearchFieldValue fieldValue) {
        SearchFieldValueStringList value
            = ArgCheck.checkInstance(fieldValue,
                SearchFieldValueStringList.class);
        // Replaces the widget's whole list with the stored values.
        widget.setStringList(value.getSearchValue());
    }
}
