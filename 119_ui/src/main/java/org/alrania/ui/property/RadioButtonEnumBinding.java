/*
 * Keeps an enum property and a set of radio buttons in step. A property value selects the button
 * mapped to that constant, and selecting a button writes the matching constant back to the
 * property. The constructor clones the map, registers one shared listener on every button and
 * makes the buttons mutually exclusive. disposeUiListener removes that listener from each button
 * again.
 */
package org.alrania.ui.property;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;

import javax.swing.JRadioButton;

import org.alrania.collections.KongaMaps;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Binds an enum {@link Property} to a group of mutually exclusive radio buttons,
 * one button per enum constant.
 */
public final class RadioButtonEnumBinding<E extends Enum<E>> extends AbstractBinding<E> {
    public static <V extends Enum<V>> RadioButtonEnumBinding<V> forButtons(Property<V> property,
                                                                      EnumMap<V, ? extends JRadioButton> buttons) {
        return new RadioButtonEnumBinding<V>(property, buttons);
    }

    private final EnumMap<E, ? extends JRadioButton> buttons;
    private final ButtonListener buttonListener;

    public RadioButtonEnumBinding(AbstractPropertyBasedModel model, String propertiesId,
                                  EnumMap<E, ? extends JRadioButton> buttons) {
        this(model.getProperty(propertiesId), buttons);
    }

    public RadioButtonEnumBinding(Property<E> property, EnumMap<E, ? extends JRadioButton> buttons) {
        super(property);

        // The clone means later changes to the caller's map do not change which buttons this
        // binding reads or updates.
        this.buttons = buttons.clone();
        buttonListener = new ButtonListener();
        ButtonUtils.addItemListener(buttonListener, buttons.values());
        ButtonUtils.makeMutuallyExclusive(buttons.values());
    }

    @Override
    protected final void updateUiWithValue(E value) {
        // A value with no mapped button, including null, leaves the current button selection as it
        // is.
        final JRadioButton button = buttons.get(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    @Override
    protected final void disposeUiListener() {
        for (JRadioButton button : buttons.values()) {
            button.removeItemListener(buttonListener);
        }
    }

    @Override
    protected final E getValueFromUi() {
        // Looks up the constant whose button is selected; the result is null when no button is
        // selected.
        return KongaMaps.findKey(buttons, ButtonUtils.TOGGLE_BUTTON_SELECTED).orNull();
    }

    public final JRadioButton getButton(E option) {
        return buttons.get(option);
    }

    private class ButtonListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent event) {
            // Only SELECTED events sync the model, so the DESELECTED event from the previously
            // selected button pushes no value. Nothing syncs while the base class has UI-to-model
            // updates disabled.
            if (isUiToModelEnabled() && isSelection(event)) {
                syncModel();
            }
        }

        private boolean isSelection(ItemEvent event) {
            return event.getStateChange() == ItemEvent.SELECTED;
        }
    }
}
