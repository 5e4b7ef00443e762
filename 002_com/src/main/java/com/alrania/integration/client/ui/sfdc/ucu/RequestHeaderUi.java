/*
 * Shows a request header's three options (truncate fields, trigger emails, debug mode) as two
 * check boxes and an enum combo box, and converts between those widgets and a UCURequestHeader.
 * setRequestHeader copies a header's values into the widgets, and getDefinedHeader builds a new
 * header from their current state. decorate lays the widgets out in one column with whatever
 * border was set before it ran. The constructor can also register the widgets as input fields on a
 * panel.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import javax.swing.border.Border;

import org.alrania.integration.data.entity.sfdc.SfdcDebugMode;
import org.alrania.integration.data.entity.sfdc.UCURequestHeader;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class RequestHeaderUi implements UiProvider {
    private final KongaCheckBox truncateFieldsChoice = new KongaCheckBox("&Truncate fields if needed");
    private final KongaCheckBox triggerEmailsChoice = new KongaCheckBox("Trigger &emails");
    /**
     * Created in the constructor rather than here because its label has to be set on the instance
     * after creation.
     */
    private final EnumComboBox<SfdcDebugMode> debugModeSelector;
    /**
     * Null until setBorder is called and read only inside decorate, so a border set after decorate
     * has run does not reach the panel already built.
     */
    private Border border;

    public RequestHeaderUi() {
        // Passing null means the widgets are not registered with any input panel.
        this(null);
    }

    public RequestHeaderUi(final InputPanel p) {
        debugModeSelector = EnumComboBox.of(SfdcDebugMode.class);
        debugModeSelector.setLabel("&Debug mode");
        // Seeds the widgets from a default header so they start in its state; this must come after
        // debugModeSelector is assigned, because setRequestHeader writes to it.
        setRequestHeader(new UCURequestHeader());
        if (null != p) addInputFields(p);
    }

    private void addInputFields(final InputPanel p) {
        p.addInputField(new CheckBoxInputField("Truncate", truncateFieldsChoice));
        p.addInputField(new CheckBoxInputField("Email", triggerEmailsChoice));
        p.addInputField(new ComboBoxInputField("Debug mode", debugModeSelector));
    }

    public void setBorder(final Border border) {
        this.border = border;
    }

    public UCURequestHeader getDefinedHeader() {
        // Returns a new header on every call that reflects the widgets at that moment, so later
        // edits do not change a header already returned.
        return new UCURequestHeader(truncateFieldsChoice.isSelected(), triggerEmailsChoice.isSelected(), debugModeSelector.getSelectedItem());
    }

    /**
     * The header must not be null, because its getters are called directly.
     */
    public void setRequestHeader(final UCURequestHeader header) {
        truncateFieldsChoice.setSelected(header.isTruncateFieldsEnabled());
        triggerEmailsChoice.setSelected(header.isEmailTriggerEnabled());
        debugModeSelector.setSelectedItem(header.getDebugMode());
    }

    @Override public void decorate(final UiCanvas canvas) {
        // The column has a bottom inset of 10 and holds the two check boxes followed by the combo
        // box, wrapped in an InvisiblePanel.
        OneColumnPanel panel = new OneColumnPanel().nonOpaque().withInsets(0, 0, 10, 0)
                            .withBorder(border)
                            .of(truncateFieldsChoice,
                                triggerEmailsChoice,
                                InvisiblePanel.of(debugModeSelector.asUiProvider()));
        panel.setWeightX(1.0);
        panel.decorate(canvas);
    }

    public void requestFocus() {
        // Focus goes to the truncate check box, the first widget in the column.
        truncateFieldsChoice.requestFocusInWindow();
    }
}
