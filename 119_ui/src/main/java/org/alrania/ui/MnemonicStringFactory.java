/*
 * Turns raw label strings into MnemonicString values holding the display text, the mnemonic
 * character and its index. The char-marker variant reads one marker character as the mnemonic
 * prefix and a doubled marker as a literal one, while NO_MNEMONIC_FACTORY treats every string as
 * plain text. escape prepares arbitrary text for the marker variant, and asText is fromString
 * followed by getText.
 */
package org.alrania.ui;

public abstract class MnemonicStringFactory {
    public static final MnemonicStringFactory NO_MNEMONIC_FACTORY = new NoMnemonicFactory();

    public abstract MnemonicString fromString(String str);

    public abstract String asText(String str);

    public abstract String escape(String text);

    public static MnemonicStringFactory newCharMarkerFactory(char marker) {
        return new CharMarkerFactory(marker);
    }

    private static final class CharMarkerFactory extends MnemonicStringFactory {
        private final char marker;

        public CharMarkerFactory(char marker) {
            this.marker = marker;
        }

        public MnemonicString fromString(String text) {
            // Strings shorter than two characters or without any marker pass through unchanged
            // with mnemonic '\0' and index -1, so "&" stays "&".
            if (text.length() < 2 || text.indexOf(marker) == -1) {
                return new MnemonicStringImpl(text, text, '\0', -1);
            }
            // Check special case where the text starts with the marker
            if (text.charAt(0) == marker && text.charAt(1) != marker) {
                // A leading single marker takes the second character as mnemonic at index 0.
                return new MnemonicStringImpl(text, text.substring(1), text.charAt(1), 0);
            }
            // Build the text without the marker and find the mnemonic position
            StringBuilder sb = new StringBuilder(text.length());

            // With marker '&', "a&&b" leaves these unset and gives text "a&b", while "Save &As"
            // sets mnemonic 'A' at index 5 and text "Save As".
            char mnemonic = 0;
            int index = -1;
            char[] charArray = text.toCharArray();

            // A leading doubled marker such as "&&x" skips the shortcut above and comes through
            // this loop, yielding "&x" with no mnemonic.
            for (int i = 0, iEnd = charArray.length; i < iEnd; i++) {
                char charAt = charArray[i];
                if (charAt == marker) {
                    if (i == iEnd - 1) {
                        // Special case: marker char at end
                        sb.append(charAt);
                    } else {
                        char nextChar = charArray[i + 1];
                        // Check special case: marker is followed by a marker
                        if (nextChar == marker) {
                            // append the nextChar (marker) and skip
                            sb.append(nextChar);
                            i++;
                        } else {
                            mnemonic = nextChar;
                            // The index is counted in the output text, so earlier doubled markers
                            // shift it: "&&a&b" gives mnemonic 'b' at index 2 and text "&ab".
                            index = sb.length();
                            // append everything
                            sb.append(text.substring(i + 1));
                            break;
                        }
                    }
                } else {
                    sb.append(charAt);
                }
            }
            return new MnemonicStringImpl(text, sb.toString(), mnemonic, index);
        }

        public String escape(String text) {
            boolean lookForNormal = false;
            StringBuilder sb = new StringBuilder();
            for (int j = 0, jEnd = text.length(); j < jEnd; j++) {
                char charAt = text.charAt(j);
                if (charAt == marker) {
                    // Toggles on each marker, so a run of markers of odd length gets one more
                    // marker before the next ordinary character and an even run is left alone.
                    lookForNormal = lookForNormal == false;
                } else if (lookForNormal) {
                    // With '&', "a&b" becomes "a&&b" and "&&&b" becomes "&&&&b"; a trailing single
                    // marker gets nothing added because fromString already keeps it as text.
                    sb.append(marker);
                    lookForNormal = false;
                }
                sb.append(charAt);
            }
            return sb.toString();
        }

        public String asText(String str) {
            return fromString(str).getText();
        }
    }

    private static final class MnemonicStringImpl implements MnemonicString {
        /**
         * The input as given, markers included; text is what gets displayed.
         */
        private final String raw;
        private final String text;
        private final char mnemonic;
        private final int index;

        public MnemonicStringImpl(String raw, String text, char mnemonic, int index) {
            this.raw = raw;
            this.text = text;
            this.mnemonic = mnemonic;
            this.index = index;
        }

        public String getRaw() {
            return raw;
        }

        public int getDisplayedMnemonicIndex() {
            return index;
        }

        public char getMnemonic() {
            return mnemonic;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "[Text = " + text + "] [mnemonic = " + mnemonic + "] [index = " + index + "]";
        }
    }

    private static final class NoMnemonicFactory extends MnemonicStringFactory {

        @Override
        public MnemonicString fromString(final String text) {
            return new MnemonicString() {
                @Override
                public String getRaw() {
                    return text;
                }

                @Override
                public int getDisplayedMnemonicIndex() {
                    return -1;
                }

                @Override
                public char getMnemonic() {
                    return '\0';
                }

                @Override
                public String getText() {
                    return text;
                }
            };
        }

        @Override
        public String asText(String str) {
            return fromString(str).getText();
        }

        @Override
        public String escape(String text) {
            // Identity, since this factory gives markers no meaning.
            return text;
        }
    }
}
