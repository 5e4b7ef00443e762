/*
 * An input field whose text must parse as a long inside an inclusive range. Validation and the
 * getters work as in the int field, but use Long.parseLong. The nested LongDocument filters typed
 * or pasted text: it drops any insertion that contains a non-digit, and can allow a minus sign at
 * the very start.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.alrania.ui.widget.label.KongaLabel;

public class LongInputField extends TextInputField2 {
    
    private long minValue;
    private long maxValue;
    
    public LongInputField(String name, JTextComponent component, long minValue, long maxValue, String labelText) {
        this(name, component, minValue, maxValue, toKongaLabel(labelText));
    }

    private static KongaLabel toKongaLabel(String text) {
        // Null label text gives a null label, which LabelIconFieldDecorator then skips.
        return text == null ? null : KongaLabel.withMnemonic(text);
    }

    public LongInputField(String name, JTextComponent component, long minValue, long maxValue,
            JLabel label) {
        super(name, component, label);
        
        // Only the constructor rejects an inverted range. The setters do not check it again.
        if (minValue > maxValue) {
            throw new IllegalArgumentException(
                    "minVal > maxVal (" + minValue + " > " + maxValue + ").");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    @Override
    public String getInvalidMessage(String text) {
        return PackageResources.LongInputField.getInvalidRange(minValue, maxValue);
    }
    
    @Override
    public boolean isInputValid(String text) {
        // A disabled field always passes. Empty text passes only if the field is not required.
        if (!isEnabled()) {
            return true;
        }
        
        if (text == null || text.length() == 0) {
            return !isRequired();
        }

        try {
            // The text is parsed untrimmed. With a range of 0 to 100, "-1" is invalid and "100" is
            // valid. "9223372036854775808" overflows a long, throws, and counts as invalid.
            long value = Long.parseLong(text);
            return value >= minValue && value <= maxValue;
        }
        catch (NumberFormatException e) {
            // Do nothing; invalid on exception.
        }
        return false;
    }

    public void setMinimumValue(long minimumValue) {
        minValue = minimumValue;
    }
    
    public long getMinimumValue() {
        return minValue;
    }
    
    public void setMaximumValue(long maximumValue) {
        maxValue = maximumValue;
    }
    
    public long getMaximumValue() {
        return maxValue;
    }
    
    /**
     * Returns the input value as a <code>long</code>. An exception is thrown if
     * the numerical value of the input string is invalid.
     * 
     * @see #getMaximumValue
     * @see #getMinimumValue
     */
    public long getLongValue() throws NumberFormatException {
        // The parsed value is returned without any range check.
        return Long.parseLong(getValue().trim());
    }
    
    public long getLongValue(long defaultValue) {
        // Returns defaultValue whenever parsing fails, for example on empty text.
        long value = defaultValue;
        try {
            value = getLongValue();
        }
        catch (NumberFormatException e) {
        }
        return value;
    }
    
    public static class LongDocument extends PlainDocument {
        
        private final boolean allowNegativeNumbers;
        
        /**
         * @param allowNegativeNumbers allow negative numbers to be entered
         */
        public LongDocument(boolean allowNegativeNumbers) {
            this.allowNegativeNumbers = allowNegativeNumbers;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr)
                throws BadLocationException {
            
            // If any character fails, the whole string is dropped and nothing is inserted. For
            // example, pasting "12a" inserts nothing, while "-5" at offset 0 is accepted when
            // negatives are allowed.
            for (int i = str.length() - 1; i >= 0; --i) {
                if (!isAllowed(str.charAt(i), i, offset)) {
                    return;
                }
            }
            super.insertString(offset, str, attr);
        }
        
        private boolean isAllowed(char ch, int index, int offset) {
            if (allowNegativeNumbers) {
                // A minus sign is allowed only as the first character of the inserted string and
                // only at document offset 0. This filter does not check the range; isInputValid
                // still does that.
                return Character.isDigit(ch) || (ch == '-' && index == 0 && offset == 0);
            }
            else {
                return Character.isDigit(ch);
            }
        }
    }
}
