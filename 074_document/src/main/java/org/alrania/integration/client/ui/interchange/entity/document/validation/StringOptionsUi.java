/*
 * Shows a field validation's string options as check boxes and binds them to the "stringOptions"
 * property of a FieldValidationModel as a StringOptions value. A caller lays the boxes out in a
 * TwoColumnPanel, registers them with an InputPanel and calls bind to get a Binding. Both boxes
 * take part in binding and registration, but only ignore case is laid out. Because the hidden trim
 * to length box is still bound, it keeps whatever flag the model gives it and writes that flag
 * back on every sync.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.structure.text.validation.StringOptions;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.widget.button.KongaCheckBox;

final class StringOptionsUi {

    // The trim to length feature is not supported.
    private static final boolean TRIM_TO_LENGTH_SUPPORTED = false;

    private final FieldValidationModel model;
    private final CheckBoxInputField ignoreCase = createCheckBox("&Ignore case");
    private final CheckBoxInputField trimToLength = createCheckBox("&Trim to length");

    /**
     * The ampersand-marked string goes through MNEMONIC_FACTORY.asText to make the visible label,
     * and it is also passed unchanged to the field.
     */
    private static CheckBoxInputField createCheckBox(String labelWithMnemonic)
    {
        String label = ApplicationResources.MNEMONIC_FACTORY.asText(labelWithMnemonic);
        CheckBoxInputField component = new CheckBoxInputField(label, new KongaCheckBox(), labelWithMnemonic);
        // Turned on so each box sends input change events once it is added to an InputPanel.
        component.setSendInputChangeEvents(true);
        return component;
    }

    public StringOptionsUi(FieldValidationModel model)
    {
        this.model = model;
    }

    /**
     * Each call builds a new binding that adds its own item listeners to both boxes, so a previous
     * binding keeps listening until it is disposed.
     */
    public Binding bind()
    {
        return new ModelBinding(model);
    }

    public void setEnabled(boolean enabled)
    {
        ignoreCase.setEnabled(enabled);
        trimToLength.setEnabled(enabled);
    }

    public void registerAsChangeSource(InputPanel inputPanel)
    {
        // Both fields are registered, including trim to length, which layoutIn never shows.
        inputPanel.addInputField(ignoreCase);
        inputPanel.addInputField(trimToLength);
    }

    public void layoutIn(TwoColumnPanel panel)
    {
        // Only the ignore case option is shown; trim to length is not supported.
        ignoreCase.layoutIn(panel);
    }

    private class ModelBinding extends AbstractBinding<StringOptions> implements ItemListener {

        public ModelBinding(FieldValidationModel model)
        {
            super(model, "stringOptions");
            ignoreCase.addItemListener(this);
            trimToLength.addItemListener(this);
        }

        @Override
        protected void disposeUiListener()
        {
            ignoreCase.removeItemListener(this);
            trimToLength.removeItemListener(this);
        }

        @Override
        protected StringOptions getValueFromUi()
        {
            // Both flags are read on every sync, so the model always gets the hidden box's current
            // state along with ignore case.
            return new StringOptions(ignoreCase.isSelected(), trimToLength.isSelected());
        }

        @Override
        protected void updateUiWithValue(StringOptions newValue)
        {
            ignoreCase.setSelected(newValue.ignoreCase);
            trimToLength.setSelected(newValue.trimToLength);
        }

        @Override
        public void itemStateChanged(ItemEvent event)
        {
            // Only SELECTED and DESELECTED changes sync the model; any other state change matches
            // no case and is ignored.
            switch(event.getStateChange()) {
                case ItemEvent.SELECTED:
                case ItemEvent.DESELECTED:
                    if(isUiToModelEnabled())
                        syncModel();
            }
        }
    }
}
