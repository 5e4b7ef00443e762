/*
 * Walks the text with indexOf or lastIndexOf, rejecting each match that isWholeWord finds joined
 * to a word character, until a whole-word match is found or none is left.
 */
package org.alrania.util.text;

/**
 * Finds whole-word occurrences of a string in a text: a match may not have a letter, digit or
 * underscore right before or after it.
 */
public final class WordFinder {

    private final String text;

    public WordFinder(String text) {
        this.text = text;
    }

    /**
     * @return the start of the first whole-word match at or after fromIndex, or -1 if none
     */
    public int getStartOfNextMatch(String word, int fromIndex) {
        if (word.isEmpty()) {
            return -1;
        }
        // A negative fromIndex starts at the beginning. For example, searching "cat concat cat_"
        // for "cat" from 1 finds it at 7 after "n", then at 11 before "_", so the result is -1.
        int start = text.indexOf(word, Math.max(fromIndex, 0));
        while (start >= 0 && !isWholeWord(start, word.length())) {
            // Resuming one past the rejected start also finds matches that overlap it.
            start = text.indexOf(word, start + 1);
        }
        return start;
    }

    /**
     * @return the start of the last whole-word match that starts at or before fromIndex, or -1
     *         if none
     */
    public int getStartOfPreviousMatch(String word, int fromIndex) {
        if (word.isEmpty()) {
            return -1;
        }
        int start = text.lastIndexOf(word, fromIndex);
        while (start >= 0 && !isWholeWord(start, word.length())) {
            // Stops at 0, because there is no earlier position to search from.
            start = start == 0 ? -1 : text.lastIndexOf(word, start - 1);
        }
        return start;
    }

    private boolean isWholeWord(int start, int length) {
        int end = start + length;
        return (start == 0 || !isWordChar(text.charAt(start - 1)))
                && (end == text.length() || !isWordChar(text.charAt(end)));
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
