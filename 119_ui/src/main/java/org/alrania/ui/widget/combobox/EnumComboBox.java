package org.alrania.ui.widget.combobox;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Combo box of enum constants with optional per-constant display text and icons. The maps are read
 * at render time, so changes show on the next repaint.
 */
public class EnumComboBox<T extends Enum<T>> extends KongaComboBox {

    private Map<T, String> displayNames;

    private Map<T, Icon> icons;

    /**
     * Creates a <code>EnumComboBox</code> containing values.
     */
    public static <E extends Enum<E>> EnumComboBox<E> of(E first, E second, E... rest) {
        // Lists.asList keeps the values in order. The EnumSet then drops duplicates and sorts by
        // declaration order.
        return of(Lists.asList(first, second, rest));
    }

    /**
     * Creates a <code>EnumComboBox</code> containing the elements of iterable.
     */
    public static <E extends Enum<E>> EnumComboBox<E> of(Iterable<E> iterable) {
        // EnumSet.copyOf throws IllegalArgumentException for an empty iterable, since it cannot
        // find the enum type.
        return of(EnumSet.copyOf(Lists.newArrayList(iterable)));
    }

    /**
     * Creates a <code>EnumComboBox</code> containing the elements of values.
     */
    public static <E extends Enum<E>> EnumComboBox<E> of(E[] values) {
        // An empty array throws for the same reason; duplicates collapse.
        return of(EnumSet.copyOf(Arrays.asList(values)));
    }

    /**
     * Creates a <code>EnumComboBox</code> containing the elements of type.
     */
    public static <E extends Enum<E>> EnumComboBox<E> of(Class<E> type) {
        return new EnumComboBox<E>(type);
    }

    /**
     * Creates a <code>EnumComboBox</code> containing the elements of enumSet.
     */
    public static <E extends Enum<E>> EnumComboBox<E> of(EnumSet<E> enumSet) {
        return new EnumComboBox<E>(enumSet);
    }

    /**
     * Constructor.
     */
    public EnumComboBox(Class<T> type) {
        super(type.getEnumConstants());
        init();
    }

    /**
     * Constructor.
     */
    public EnumComboBox(Set<T> elements) {
        // Items appear in the set's iteration order; for an EnumSet that is declaration order.
        super(elements.toArray());
        init();
    }

    private void init() {
        // The maps exist before the renderer is installed, so rendering never finds them null.
        displayNames = Maps.newHashMap();
        icons = Maps.newHashMap();
        setRenderer(new Renderer());
    }

    /**
     * Generates a prototype value based on the display/label strings of all
     * the items in the box.  The generated prototype is set as the combo box's
     * prototype display value.
     * <p>
     * If display strings are not set, the string value of the enum is used.
     *
     * @see #setDisplayStrings(Map)
     */
    public final void adjustPrototypeValue() {
        setPrototypeDisplayValue(createPrototype());
    }

    private Object createPrototype() {
        final StringBuilder prototypeValue = new StringBuilder();
        for (int i = 0, size = getItemCount(); i < size; ++i) {
            Object value = getItemAt(i);
            String text = displayNames.get(value);
            if (text == null) {
                text = value.toString();
            }

            // Appends W until the prototype is as long as the longest text; lengths 3, 5 and 2
            // give WWWWW. No items give an empty prototype.
            for (int j = prototypeValue.length(); j < text.length(); ++j) {
                prototypeValue.append("W");
            }
        }
        return prototypeValue.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        // Unchecked: assumes every item is a T, as the constructors supply.
        return (T) super.getSelectedItem();
    }

    /**
     * Sets the display string for each item in the box.
     * <p>
     * If display strings are set, the display string is used instead of the
     * enum's string value when displaying the item in the box.
     *
     * @see Enum#toString
     */
    public void setDisplayStrings(Map<T, String> displayStrings) {
        Preconditions.checkNotNull(displayStrings, "displayStrings");
        // Replaces all earlier display strings, including generated ones, and copies the caller's
        // map.
        displayNames = Maps.newHashMap(displayStrings);
    }

    /**
     * Sets the display string for each item in the box based on the output of
     * generator.
     *
     * @see #setDisplayStrings(Map) setDisplayStrings
     */
    public void generateDisplayStrings(Function<? super T, String> generator) {
        for (int i = 0, size = getItemCount(); i < size; ++i) {
            @SuppressWarnings("unchecked")
            T value = (T) getItemAt(i);
            String displayString = generator.apply(value);
            // Adds or overwrites entries and keeps the rest. A null result makes the renderer fall
            // back to toString.
            displayNames.put(value, displayString);
        }
    }

    /**
     * Sets the icons for each item in the box.  If an icon is set for an item,
     * that icon is shown instead of the default icon.
     */
    public void setIcons(Map<T, Icon> icons) {
        Preconditions.checkNotNull(icons, "icons");
        this.icons = Maps.newHashMap(icons);
    }

    private class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            String displayString = displayNames.get(value);
            if (displayString != null) {
                setText(displayString);
            }

            Icon icon = icons.get(value);
            if (icon != null) {
                setIcon(icon);
            }

            // Follows the combo box's enabled state rather than the list's.
            setEnabled(EnumComboBox.this.isEnabled());

            return this;
        }
    }
}
