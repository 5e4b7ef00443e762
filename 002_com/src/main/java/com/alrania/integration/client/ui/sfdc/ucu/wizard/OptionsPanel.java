/*
 * Presents the UCU wizard's option controls: the date options edit button, the null insertion and
 * compression check boxes, and the SOAP header editors. registerAsChangeSource hooks every control
 * into the wizard's input panel, and layoutIn places them in a two-column layout. createOptions
 * takes a snapshot of the current choices as an Options value.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;

import java.util.List;

import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUi;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiCollection;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaButton;

final class OptionsPanel {
    private final DateOptionsEditor dateOptionsEditor;
    private final CheckBoxInputField insertNullsBox =
        new CheckBoxInputField("Insert null values", "Insert &null values");
    private final CheckBoxInputField compressionBox = new CheckBoxInputField("Compress", "&Compress");
    private final SoapHeaderUiCollection soapHeaderUis;

    /**
     * Wraps a plain list of header editors in a SoapHeaderUiCollection, then uses the other
     * constructor.
     */
    public OptionsPanel(List<SoapHeaderUi> soapHeaderUis) {
        this(SoapHeaderUiCollection.of(soapHeaderUis));
    }

    public OptionsPanel(SoapHeaderUiCollection soapHeaderUis) {
        this.soapHeaderUis = soapHeaderUis;
        // Compression starts checked to match the compression default in Options.defaultOptions.
        compressionBox.setSelected(true);
        dateOptionsEditor = new DateOptionsEditor();
    }

    /**
     * Registers all four kinds of control, so a change in any of them notifies the target panel.
     */
    public void registerAsChangeSource(InputPanel target) {
        target.addInputField(insertNullsBox);
        target.addInputField(compressionBox);
        dateOptionsEditor.registerAsChangeSource(target);
        soapHeaderUis.registerAsChangeSource(target);
    }

    public void layoutIn(TwoColumnLayout layout) {
        KongaButton editAction = new KongaButton(dateOptionsEditor.getEditAction());
        // The date edit button takes the first column of its own row; null leaves the second
        // column empty.
        layout.addRow(editAction, null);
        insertNullsBox.layoutIn(layout);
        compressionBox.layoutIn(layout);
        soapHeaderUis.layoutIn(layout);
    }

    public void requestFocus() {
        insertNullsBox.requestFocus();
    }

    /**
     * Reads each control at call time, so later edits need a new call. The resulting Options has
     * utf8 false because the six-argument constructor is used.
     */
    public Options createOptions(Schedule schedule, boolean useBuiltInResponseConverter) {
        return new Options(
            dateOptionsEditor.getParams(),
            insertNullsBox.isSelected(),
            compressionBox.isSelected(),
            soapHeaderUis.getSoapHeaders(),
            schedule,
            useBuiltInResponseConverter);
    }
}
