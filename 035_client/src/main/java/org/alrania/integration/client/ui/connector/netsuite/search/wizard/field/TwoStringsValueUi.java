/*
 * Edits a search value made of two strings, shown as two text fields side by side with a gap of 10
 * between them and read back trimmed. ValueUi.fromField also returns it as the fallback for any
 * field kind it does not match.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import java.awt.Component;
import java.awt.event.ActionListener;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueStringTwo;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.text.KongaTextField;

final class TwoStringsValueUi extends ValueUi {
    private final KongaTextField searchBox1 = new KongaTextField(16);
    private final KongaTextField searchBox2 = new KongaTextField(16);

    @Override
    public void decorate(UiCanvas uiCanvas) {
        Vertical.Anchor.north(Horizontal.box().addAllWithSpace(10, new Component[] { searchBox1, searchBox2 }))
            .decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        searchBox1.requestFocusInWindow();
    }

    @Override
    protected SearchFieldValueStringTwo constructValue(NetSuiteSearchOperator operator) {
        // The first box gives the main search value and the second gives the second value; each
        // box is trimmed separately.
        return new SearchFieldValueStringTwo(operator,
            searchBox1.getText().trim(),
            searchBox2.getText().trim());
    }

    @Override
    public void setValue(SearchFieldValue fieldValue) {
        SearchFieldValueStringTwo value
            = ArgCheck.checkInstance(fieldValue,
                SearchFieldValueStringTwo.class);
        searchBox1.setText(value.getSearchValue());
        searchBox2.setText(value.getSearchValue2());
    }

    /**
     * Not part of ValueUi; it enables or disables both boxes together.
     */
    public void setEnabled(boolean enabled) {
        searchBox1.setEnabled(enabled);
        searchBox2.setEnabled(enabled);
    }

    @Override
    public void addActionListener(ActionListener l) {
        // The same listener goes on both boxes, so an action in either one reaches it; removal
        // mirrors this and takes it off both.
        searchBox1.addActionListener(l);
        searchBox2.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        searchBox1.removeActionListener(l);
        searchBox2.removeActionListener(l);
    }
}
