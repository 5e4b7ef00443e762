package org.alrania.ui;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A collection of mnemonic strings that can be automatically translated by
 * finding a letter of the word based on the order of the words and using it as
 * the mnemonic key.
 */
public final class MnemonicStringCollection {
    private final MnemonicStringFactory factory = MnemonicStringFactory.newCharMarkerFactory('&');
    /**
     * Upper-cased letters, so 'a' and 'A' claim one key; kept across autoTranslate calls.
     */
    private Set<Character> used = Sets.newHashSet();

    /**
     * Marks some chars as used in the translation. Useful if there are some
     * global keys already used.
     */
    public void markCharactersAsUsed(Character... chars) {
        // Only upper-case characters marked here can block a letter, since lookups are
        // upper-cased.
        for (Character chr : chars) {
            used.add(chr);
        }
    }

    public MnemonicString autoTranslate(String text) {
        // Escape first so existing markers are doubled and the inserted one stays the only single
        // marker.
        String escaped = insertMnemonicMarker(factory.escape(text));
        return factory.fromString(escaped);
    }

    public List<MnemonicString> autoTranslateAll(Collection<String> strings) {
        // Fresh set, which also drops characters marked earlier.
        used = Sets.newHashSet();
        List<MnemonicString> result = Lists.newArrayList();
        for (String string : strings) {
            result.add(autoTranslate(string));
        }
        return result;
    }

    private String insertMnemonicMarker(String text) {
        int index = findLocationForMarker(text);
        if (index == -1) {
            return text;
        }
        return text.substring(0, index) + '&' + text.substring(index);
    }

    private int findLocationForMarker(String text) {
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char charAt = charArray[i];
            if (Character.isLetter(charAt)) {
                char temp = Character.toUpperCase(charAt);
                // Taken letters fail add; after "Open", "Options" becomes "O&ptions".
                if (used.add(temp)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
