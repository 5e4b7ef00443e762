/*
 * Edits a single-string search value in one text field and trims the text when building the value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueString;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.text.KongaTextField;

final class SingleStringValueUi extends ValueUi {
    private final KongaTextField textField = new KongaTextField();

    @Override
    public void decorate(UiCanvas uiCanvas) {
        Vertical.Anchor.north(textField).decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        textField.requestFocusInWindow();
    }

    @Override
    protected SearchFieldValueString constructValue(NetSuiteSearchOperator operator) {
        // Leading and trailing whitespace is dropped, so an input of only spaces yields an empty
        // search string.
        final String searchValue = textField.getText().trim();
        return new SearchFieldValueString(operator, searchValue);
    }

    @Override
    public void setValue(SearchFieldValue fieldValue) {
        SearchFieldValueString value
            = ArgCheck.checkInstance(fieldValue, SearchFieldValueString.class);
        // Loaded as stored, without trimming; trimming happens only when the value is read back in
        // constructValue.
        textField.setText(value.getSearchValue());
    }
}
