/*
 * Edits a validation argument that is a list of strings, keeping a string-list widget and the
 * "argument" property of a FieldValidationModel in step. The constructor builds a ModelBinding
 * that listens to the widget's change source and pushes the widget's list into the model. When the
 * model value changes, the binding writes that value back into the widget. dispose detaches the
 * binding and removes the component from its parent; if registerAsChangeSource ran earlier, it
 * also unregisters the widget from that input panel.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import javax.swing.JComponent;

import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.StringList;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.util.UiUtils;

final class StringListUi extends ArgumentUi {

    private final org.alrania.application.ui.widget.StringListUi impl = new org.alrania.application.ui.widget.StringListUi();

    private final ModelBinding binding;
    private final JComponent ui = BorderLayoutBuilder.fillWith(impl);
    private InputPanel inputPanel;

    public StringListUi(FieldValidationModel model)
    {
        binding = new ModelBinding(model);
        binding.syncUi();
    }

    @Override
    public void setEnabled(boolean yes)
    {
        impl.setEnabled(yes);
    }

    @Override
    public void dispose()
    {
        binding.dispose();
        UiUtils.removeFromParent(ui);
        // inputPanel stays null when registerAsChangeSource was never called, so in that case
        // there is nothing to unregister.
        if(inputPanel != null)
            inputPanel.removeChangeSource(impl.asChangeSource());
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        canvas.display(ui);
    }

    @Override
    public void requestFocus()
    {
        impl.requestFocus();
    }

    @Override
    public void registerAsChangeSource(InputPanel inputPanel)
    {
        this.inputPanel = inputPanel;
        inputPanel.addChangeSource(impl.asChangeSource());
    }

    /**
     * Binds the model's "argument" property to the widget, reading the widget's list as a
     * StringList and writing model values back into it.
     */
    private class ModelBinding extends AbstractBinding<OperatorArgument> {

        private final UiListener uiListener = new UiListener();

        public ModelBinding(FieldValidationModel model)
        {
            super(model, "argument");
            impl.asChangeSource().addInputChangeListener(uiListener);
        }

        @Override
        protected void updateUiWithValue(OperatorArgument newValue)
        {
            updateUi(getModelValue(newValue));
        }

        private StringList getModelValue(Object newValue)
        {
            // Any argument that is not a StringList, null included, maps to StringList.empty(), so
            // a model holding another operator's argument shows an empty list.
            return newValue instanceof StringList ? (StringList)newValue : StringList.empty();
        }

        private void updateUi(StringList value)
        {
            // The listener is detached while the list is written, so filling the widget from the
            // model does not fire inputChanged and feed the same value back into the model. It is
            // re-added afterwards.
            impl.asChangeSource().removeInputChangeListener(uiListener);
            impl.setStringList(value.getValues());
            impl.asChangeSource().addInputChangeListener(uiListener);
        }

        @Override
        protected void disposeUiListener()
        {
            impl.asChangeSource().removeInputChangeListener(uiListener);
        }

        @Override
        protected StringList getValueFromUi()
        {
            // Wraps the widget's current list in a new StringList each time the model is synced.
            return new StringList(impl.getStringList());
        }

        private class UiListener implements InputChangeListener {

            @Override
            public void inputChanged(InputChangeEvent event)
            {
                // Widget edits reach the model only while isUiToModelEnabled returns true.
                if(isUiToModelEnabled())
                    syncModel();
            }
        }
    }
}
