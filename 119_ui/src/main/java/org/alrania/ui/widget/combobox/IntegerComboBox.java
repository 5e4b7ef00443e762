package org.alrania.ui.widget.combobox;

import com.google.common.base.Preconditions;

import javax.swing.DefaultComboBoxModel;

/**
 * {@code IntegerComboBox} is a {@code JComboBox} that is populated
 * with integers.
 *
 */
public class IntegerComboBox extends KongaComboBox {

    /**
     * Constructor.  Populates the combo box with values from {@code first} to
     * {@code last}.
     */
    public IntegerComboBox(int first, int last) {
        super(getValues(first, last));
    }

    /**
     * Constructor.  Populates the combo box with values.
     */
    public IntegerComboBox(int[] values) {
        super(getValues(values));
    }

    private static Integer[] getValues(int first, int last) {
        // first == last gives one value; 3 to 7 gives 5 values.
        Preconditions.checkArgument(first <= last, "first must be <= last");

        int listSize = last - first + 1;
        Integer[] list = new Integer[listSize];

        int listIndex = 0;
        // Counting by listIndex rather than testing i <= last keeps the loop finite when last is
        // Integer.MAX_VALUE, where i would wrap.
        for (int i = first; listIndex < listSize; ++listIndex, ++i) {
            list[listIndex] = i;
        }
        return list;
    }

    private static Integer[] getValues(int[] values) {
        int listSize = values.length;
        Integer[] list = new Integer[values.length];
        // Order and duplicates are kept; an empty array gives an empty box.
        for (int i = 0; i < listSize; ++i) {
            list[i] = values[i];
        }
        return list;
    }

    @Override
    public Integer getSelectedItem() {
        // Null when nothing is selected.
        return (Integer) super.getSelectedItem();
    }

    /**
     * Adds an item to the combo box.
     *
     * @throws IllegalArgumentException if value is not an {@code Integer}
     */
    @Override
    public void addItem(Object value) {
        checkObject(value);
        super.addItem(value);
    }

    /**
     * Inserts an item into the combo box at the given index.
     *
     * @throws IllegalArgumentException if value is not an {@code Integer}
     */
    @Override
    public void insertItemAt(Object value, int index) {
        checkObject(value);
        super.insertItemAt(value, index);
    }

    private static void checkObject(Object value) {
        // Null fails instanceof, so null is rejected too.
        Preconditions.checkArgument(value instanceof Integer, "anObject must be an Integer");
    }

    /**
     * Sets the integer list of this combo box.
     * @throws IllegalArgumentException if first > last
     */
    public void setNewValues(int first, int last) {
        // The range check runs before setModel, so a bad range leaves the current items.
        // DefaultComboBoxModel selects the first value.
        setModel(new DefaultComboBoxModel<Integer>(getValues(first, last)));
    }

    /**
     * Sets the integer list of this combo box.
     */
    public void setNewValues(int[] values) {
        setModel(new DefaultComboBoxModel<Integer>(getValues(values)));
    }
}
