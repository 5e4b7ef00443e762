/*
 * An input field whose text must parse as an int inside an inclusive range from minValue to
 * maxValue. isInputValid checks the raw text for validation. getIntValue trims the text and parses
 * it for callers that read the result.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.ui.widget.label.KongaLabel;

public class IntegerInputField extends TextInputField2 {

    private int minValue;
    private int maxValue;

    public IntegerInputField(String name, JTextComponent component, int minValue, int maxValue,
            String labelText) {
        this(name, component, minValue, maxValue, KongaLabel.withMnemonic(labelText));
    }
    
    public IntegerInputField(String name, JTextComponent component, int minValue, int maxValue,
            JLabel label) {
        super(name, component, label);
        
        // Only the constructor rejects an inverted range. The setters further down do not check it
        // again.
        if (minValue > maxValue) {
            throw new IllegalArgumentException(
                    "minVal > maxVal (" + minValue + " > " + maxValue + ").");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    @Override
    public String getInvalidMessage(String text) {
        // The message always states the allowed range, even when the text is not a number at all.
        return PackageResources.IntegerInputField.getInvalidRange(minValue, maxValue);
    }
    
    @Override
    public boolean isInputValid(String text) {
        // A disabled field always passes, whatever its text.
        if (!isEnabled()) {
            return true;
        }
        
        // Empty text is valid only when the field is not required.
        if (text == null || text.length() == 0) {
            return !isRequired();
        }

        try {
            // The text is parsed without trimming, so " 5" throws and counts as invalid. With a
            // range of 1 to 10, "10" is valid, "11" is invalid, and "abc" or a number too large
            // for an int is invalid.
            int value = Integer.parseInt(text);
            return value >= minValue && value <= maxValue;
        }
        catch (NumberFormatException e) {
            // Do nothing; invalid on exception.
        }
        return false;
    }
    
    public void setMinimumValue(int minimumValue) {
        // If this raises the minimum above the maximum, every non-empty value becomes invalid.
        minValue = minimumValue;
    }
    
    public int getMinimumValue() {
        return minValue;
    }
    
    public void setMaximumValue(int maximumValue) {
        maxValue = maximumValue;
    }
    
    public int getMaximumValue() {
        return maxValue;
    }
    
    /**
     * Returns the input value as an integer. An exception is thrown if the
     * numerical value of the input string cannot be parsed.
     * 
     * @see #getMaximumValue
     * @see #getMinimumValue
     */
    public int getIntValue() throws NumberFormatException {
        // The parsed value is returned without any range check.
        return Integer.parseInt(getValue().trim());
    }
    
    public int getIntValue(int defaultValue) {
        // Returns defaultValue whenever parsing fails, for example on "" or on "12a".
        int value = defaultValue;
        try {
            value = getIntValue();
        }
        catch (NumberFormatException e) {
        }
        return value;
    }
}
