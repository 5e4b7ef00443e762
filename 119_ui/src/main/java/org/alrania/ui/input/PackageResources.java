/*
 * Supplies localized messages for the input fields, looked up by key in UiResourceBundle. Plain
 * strings are read once, when the class loads. Messages that take arguments are filled in by
 * MessageFormat on every call, and are grouped into nested classes named after the fields that use
 * them.
 */
package org.alrania.ui.input;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import org.alrania.ui.resources.UiResourceBundle;

final class PackageResources {
    
    private PackageResources() {
        // Throwing here means that even reflective instantiation cannot produce an instance.
        throw new UnsupportedOperationException();
    }
    
    // InputField
    static final String INVALID_VALUE = getString("InputField.Invalid");
    static final String VALUE_CANNOT_BE_EMPTY = getString("InputField.Invalid.Empty");
    
    static final class DateInputField {

        static String getInvalidFormat(DateFormat format) {
            // The example in the message is today's date in the given format, so the message text
            // changes from day to day.
            return getFormattedMessage(
                    "DateInputField.InvalidFormat", new Object[] {format.format(new Date())});
        }
    }
    
    static final class IntegerInputField {

        static String getInvalidRange(int minValue, int maxValue) {
            // MessageFormat formats the boxed bounds with the default locale's number format, so
            // in an English locale 10000 appears as "10,000".
            return getFormattedMessage("IntegerInputField.Invalid.Range", new Object[] {minValue, maxValue});
        }
    }
    
    static final class LongInputField {

        static String getInvalidRange(long minValue, long maxValue) {
            return getFormattedMessage("LongInputField.Invalid.Range", new Object[] {minValue, maxValue});
        }
    }
    
    private static String getString(String key) {
        return UiResourceBundle.getString(key);
    }
    
    private static String getFormattedMessage(String key, Object [] args) {
        return MessageFormat.format(getString(key), args);
    }
}
