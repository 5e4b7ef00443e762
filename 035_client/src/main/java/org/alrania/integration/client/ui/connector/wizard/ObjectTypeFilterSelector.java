/*
 * Offers the model's type filters as a labelled drop-down bound to the "type_filter" property. The
 * private constructor builds the combo box only when the model has at least one filter; otherwise
 * dropdown stays null and decorate and requestFocus do nothing. Callers go through create, which
 * installs the binding, so the drop-down shows the model's current filter. The combo box width
 * comes from a prototype whose name is a run of "W" characters as long as the longest filter name.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.SingleSelectionBinding;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * A drop-down widget for selecting a type filter.
 */
final class ObjectTypeFilterSelector implements UiProvider {

    /**
     * Null exactly when the model has no type filters; every method checks for it.
     */
    @Nullable
    private final KongaComboBox dropdown;

    /**
     * Creates a filter selector and updates it to reflect the current value of
     * the model's <code>type_filter</code> property.
     * @param model  the list model
     * @return a filter selector reflecting the current value of the properties
     */
    public static ObjectTypeFilterSelector create(ObjectSelectionModel model) {
        ObjectTypeFilterSelector selector = new ObjectTypeFilterSelector(model);

        // No drop-down means no binding, and the model's "type_filter" property is left untouched.
        if (selector.dropdown != null) {
            SingleSelectionBinding
                    .of(
                            model.getProperty("type_filter"),
                            selector.dropdown,
                            ObjectTypeFilter.class)
                    .syncUi();
        }

        return selector;
    }

    private ObjectTypeFilterSelector(ObjectSelectionModel model) {
        ImmutableList<ObjectTypeFilter> filters = model.getTypeFilters();

        if (filters.isEmpty()) {
            dropdown = null;
        }
        else {
            dropdown = createDropDown(filters);
        }
    }

    private static KongaComboBox createDropDown(ImmutableList<ObjectTypeFilter> filters) {
        assert !filters.isEmpty();

        KongaComboBox dropdown = new KongaComboBox(filters);

        dropdown.setRenderer(new Renderer());

        int maxWidth = 0;

        for (ObjectTypeFilter tf : filters) {
            // Width is counted in characters, not pixels; repeating a wide letter turns it into a
            // safe upper bound, e.g. names of 11 and 5 characters give a prototype of 11 "W"s.
            int width = tf.getName().length();
            maxWidth = Ints.max(maxWidth, width);
        }

        final String prototype = Strings.repeat("W", maxWidth);

        ObjectTypeFilter prototypeValue = new ObjectTypeFilter() {

            @Override
            public String getName() {
                return prototype;
            }

            @Override
            public boolean apply(ConnectorObject object) {
                // The prototype exists only to size the combo box and is never applied as a
                // filter.
                throw new UnsupportedOperationException();
            }
        };

        // Size the combo box to fit the longest filter name.
        dropdown.setPrototypeDisplayValue(prototypeValue);

        return dropdown;
    }

    @Override
    public void decorate(UiCanvas frame) {
        if (dropdown == null) {
            return;
        }

        JLabel label = createLabel();
        Horizontal.box().of(label, dropdown).decorate(frame);
    }

    private JLabel createLabel() {
        JLabel result = KongaLabel.withMnemonic("&Objects to show: ");
        WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(result);
        // Linking the label to the drop-down lets the label's mnemonic move focus to it.
        result.setLabelFor(dropdown);
        return result;
    }

    @Override
    public void requestFocus() {
        if (dropdown != null) {
            dropdown.requestFocusInWindow();
        }
    }

    private static final class Renderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every item, including the sizing prototype, is an ObjectTypeFilter, so the cast
            // holds and the prototype's "W" name is what gets measured.
            setText(((ObjectTypeFilter)value).getName());
            return this;
        }
    }
}
