/*
 * Represents a field delimiter as its string form plus, when it is one character, that character.
 * fromString and fromPersistor parse text, returning the shared TAB, ASCII_ONE or NEW_LINE
 * instance for those three control characters and their escaped forms, and a new instance for any
 * other single printable character. Longer text becomes a sequence delimiter with no character
 * value. Equality uses the string form only, while writeTo and toEscapedString pick out the three
 * shared instances by identity.
 */
package org.alrania.integration.data.structure.text;

import org.alrania.util.persist.Persistor;

/**
 * Represents a character delimiter between the fields in a delimited file.
 */
public final class FieldDelimiter {

    public static final FieldDelimiter COMMA = new FieldDelimiter((char) 44);
    public static final FieldDelimiter TAB = new FieldDelimiter((char) 9);
    public static final FieldDelimiter ASCII_ONE = new FieldDelimiter((char) 1);
    public static final FieldDelimiter NEW_LINE = new FieldDelimiter((char) 10);

    private final String stringValue;
    private final char charValue;

    public static FieldDelimiter fromString(String s) {
        FieldDelimiter delimiter = null;
        
        // Check simple representations
        if(s.length() == 1) {
            char c = s.charAt(0);
            // A control character other than tab, 1 or newline gives null here and falls through
            // to the sequence constructor below.
            delimiter = fromSingleChar(c);
        }
        else if(s.length() > 1 && s.charAt(0) == '\\') {
            // Only the second character is examined, so a backslash and t gives TAB even when more
            // text follows; an unknown escape falls through to the sequence constructor.
            delimiter = fromEscapedString(s);
        }
        
        // Check complex representations
        if(delimiter == null) {
            delimiter = new FieldDelimiter(s);
        }
        
        return delimiter; 
    }

    private static FieldDelimiter fromSingleChar(char c) {
        FieldDelimiter delimiter = null;
        
        if(c >= 32) {
            // Any printable character, a comma included, gets a new instance that equals COMMA by
            // string but is not the same object.
            delimiter = new FieldDelimiter(c);
        }
        else if(c == 9) {
            delimiter = TAB;
        }
        else if(c == 1) {
            delimiter = ASCII_ONE;
        }
        else if(c == 10) {
            delimiter = NEW_LINE;
        }
        
        return delimiter;
    }

    private static FieldDelimiter fromEscapedString(String s) {
        FieldDelimiter delimiter = null;
        
        switch(s.charAt(1)) {
            case 'n':
                delimiter = NEW_LINE;
                break;
            case 't':
                delimiter = TAB;
                break;
            case '1':
                delimiter = ASCII_ONE;
                break;
        }
        
        return delimiter;
    }

    /**
     * Creates a field delimiter from a single character.
     */
    private FieldDelimiter(char c) {
        charValue = c;
        stringValue = String.valueOf(c);
    }

    /**
     * Creates a field delimiter from a character sequence.
     */
    private FieldDelimiter(String sequence) {
        // A char value of 0 marks a multi-character sequence, which isValid reports as false.
        charValue = 0;
        stringValue = sequence;
    }

    /**
     * Returns whether this field delimiter has a proper character value.
     */
    public boolean isValid() {
        return charValue > 0;
    }

    /**
     * Returns 0 if this delimiter has no single character value.
     */
    public char asChar() {
        return charValue;
    }

    @Override
    public String toString() {
        return stringValue;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldDelimiter ? ((FieldDelimiter) obj).stringValue.equals(stringValue) : false;
    }

    @Override
    public int hashCode() {
        return stringValue.hashCode();
    }

    public void writeTo(Persistor persistor) {
        String key = "value";
        // ASCII_ONE is written as the text "ascii one", which fromPersistor maps back; other
        // delimiters, tab and newline included, are written as their raw characters and parsed
        // again by fromString.
        if(this == ASCII_ONE) {
            persistor.putString(key, "ascii one");
        }
        else {
            persistor.putString(key, toString());
        }
    }
    
    public static FieldDelimiter fromPersistor(Persistor persistor) {
        String value = persistor.getString("value");
        if(value == null) {
            throw new IllegalArgumentException("Invalid persistor: the value key is missing");
        }
        
        if(value.equals("ascii one")) {
            return ASCII_ONE;
        }
        
        return fromString(value);
    }

    /**
     * Escaped string representation of this field delimiter.
     */
    public String toEscapedString() {
        // Identity comparisons hold because the constructors are private and parsing returns the
        // shared instances for these three characters.
        if(this == TAB) {
            return "\\t";
        }
        else if(this == ASCII_ONE) {
            return "\\1";
        }
        else if(this == NEW_LINE) {
            return "\\n";
        }
        
        return toString();
    }
}
