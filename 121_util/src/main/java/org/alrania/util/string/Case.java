package org.alrania.util.string;

import java.util.Locale;

/**
 * A letter case that names can be converted to.
 */
public enum Case {

    UPPER {
        @Override
        public String convert(String s) {
            return s == null ? null : s.toUpperCase(Locale.ENGLISH);
        }
    },
    LOWER {
        @Override
        public String convert(String s) {
            return s == null ? null : s.toLowerCase(Locale.ENGLISH);
        }
    };

    /**
     * @return the string in this case; null stays null
     */
    public abstract String convert(String s);
}
