/*
 * Expects the prototype display value to have as many W's as the longest constant name has
 * letters: six, for MEDIUM.
 */
package org.alrania.ui.widget.combobox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnumComboBoxTest {

    private enum Size {
        S, MEDIUM, XL
    }

    @Test
    public void prototypeIsAsLongAsTheLongestLabel() {
        EnumComboBox<Size> box = EnumComboBox.of(Size.class);

        box.adjustPrototypeValue();

        assertEquals("WWWWWW", box.getPrototypeDisplayValue());
    }
}
