/*
 * Edits the batch size of a QueryOptions header in a six-column integer text field that selects
 * its whole text when focused. The field starts from the header's current batch size.
 * getDefinedSoapHeader does not check validity, so callers that need a valid entry must ask
 * isValid first.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class QueryOptionsUi implements SoapHeaderUi {
    private final IntegerInputField field;

    public QueryOptionsUi(QueryOptions soapHeader) {
        String name = "Batch size";
        KongaTextField textField = new KongaTextField(Size.columns(6));
        // The label text is built from the name; here it becomes "&Batch size:".
        field = new IntegerInputField(name, textField, 200, 2000, "&" + name + ":");
        field.setSelectAllWhenFocused(true);
        field.setValue(soapHeader.getBatchSize());
    }

    @Override
    public SoapHeader getDefinedSoapHeader() {
        int batchSize = field.getIntValue(2000 /* default */);
        return new QueryOptions(batchSize);
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        layout.addRow(field.getLabel(), InvisiblePanel.of(field.getInputComponent()));
    }

    @Override
    public void addToParent(InputPanel inputPanel) {
        inputPanel.addInputField(field, field, field);
    }

    /**
     * This is not part of SoapHeaderUi, so only callers holding this concrete type can check it.
     */
    public boolean isValid() {
        return field.isFieldValid();
    }

    @Override
    public void requestFocus() {
        field.requestFocus();
    }
}
