package org.alrania.ui.text;

import com.google.common.base.Preconditions;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * Finds the partner of a bracket at or just before an offset. Nested pairs of the same kind are
 * skipped, and the document is read in chunks of 50 characters.
 */
public class DefaultCharacterPairFinder implements CharacterPairFinder {

    private final char left;
    private final char right;

    public DefaultCharacterPairFinder(final char left, final char right) {

        // 0 is what getCharAt returns for an offset outside the document. A zero bracket character
        // would match out-of-range positions.
        Preconditions.checkArgument(left != 0, "left cannot be 0");
        Preconditions.checkArgument(right != 0, "right cannot be 0");

        this.left = left;
        this.right = right;
    }

    /**
     * Override to disqualify positions. A false result excludes the position from both nesting
     * counts and matching.
     */
    public boolean isValidOffset(final Document document, final int offset) {
        return true;
    }

    @Override
    public Interval findMatch(final Document document, final int offset) {

        final int len = document.getLength();
        // offset == len is allowed, meaning a caret at the end of the text. Larger offsets find
        // nothing.
        if (len == 0 || offset > len) {
            return null;
        }

        final Anchor a = locateAnchor(document, offset, len);
        return a != null ? a.findMatch(document, len) : null;
    }

    private Anchor locateAnchor(final Document document, final int offset, final int maxOffset) {

        Anchor a = null;

        // At 0 only an opening bracket can anchor. At the end only a closing bracket just before
        // the offset can.
        if (offset == 0) {
            a = locateAnchorAtZeroOffset(document, offset);
        }
        else if (offset == maxOffset) {
            a = locateAnchorAtMaxOffset(document, offset);
        }
        else {
            // Checked in order: an opening bracket at the offset, a closing bracket at the offset,
            // then a closing bracket just before it.
            a = locateAnchorAtMiddleOffset(document, offset);
        }

        return a;
    }

    @SuppressWarnings("boxing")
    private Anchor locateAnchorAtZeroOffset(final Document document, final int offset) {

        if (getCharAt(document, offset) == left) {
            return Anchor.newStart(this, offset, left, right);
        }

        return null;
    }

    @SuppressWarnings("boxing")
    private Anchor locateAnchorAtMaxOffset(final Document document, final int offset) {

        if (getCharAt(document, offset - 1) == right) {
            return Anchor.newEnd(this, offset - 1, right, left);
        }

        return null;
    }

    @SuppressWarnings("boxing")
    private Anchor locateAnchorAtMiddleOffset(final Document document, final int offset) {

        final char c = getCharAt(document, offset);
        if (c == left) {
            return Anchor.newStart(this, offset, left, right);
        }

        if (c == right) {
            return Anchor.newEnd(this, offset - 1, right, left); // exclude right anchor from procedures
        }

        // Example: caret at 8 just after ")". The anchor is at 7, and the backward scan covers [0,
        // 7).
        if (getCharAt(document, offset - 1) == right) {
            return Anchor.newEnd(this, offset - 1, right, left); // exclude right anchor from procedures
        }

        return null;
    }

    private static char getCharAt(final Document document, final int offset) {

        char c;

        try {
            c = document.getText(offset, 1).charAt(0);
        }
        catch (BadLocationException ignore) {
            c = 0;
        }

        return c;
    }

    private static String getText(
            final Document document,
            final int startOffset,
            final int endOffset) {

        String s;

        try {
            // Returns null for an invalid range. The scan loops treat null as the end of text.
            s = document.getText(startOffset, endOffset - startOffset);
        }
        catch (BadLocationException ignore) {
            s = null;
        }

        return s;
    }

    /**
     * An anchor is a character which is the start or the end of a pair
     */
    private static final class Anchor {

        private static enum Direction {
            FORWARD,
            BACKWARD
        }

        private final DefaultCharacterPairFinder finder;
        private final int offset;
        private final char character;
        private final char other;
        private final Direction direction;

        /**
         * Count of unmatched anchor characters seen since the anchor. Each one must be closed
         * before a partner can match.
         */
        private int nested;

        private Anchor(
                final DefaultCharacterPairFinder finder,
                final int offset,
                final char character,
                final char other,
                final Direction direction) {

            this.finder = finder;
            this.offset = offset;
            this.character = character;
            this.other = other;
            this.direction = direction;
        }

        /**
         * @param startChar e.g. (. Will look for matching )
         */
        public static Anchor newStart(
                final DefaultCharacterPairFinder finder,
                final int offset,
                final char startChar,
                final char endChar) {

            return new Anchor(finder, offset, startChar, endChar, Direction.FORWARD);
        }

        /**
         * @param endChar e.g. ). Will look for  matching (.
         */
        public static Anchor newEnd(
                final DefaultCharacterPairFinder finder,
                final int offset,
                final char endChar,
                final char startChar) {

            return new Anchor(finder, offset, endChar, startChar, Direction.BACKWARD);
        }

        public Interval findMatch(final Document document, final int maxOffset) {

            return direction == Direction.FORWARD
                    ? findForwardMatch(document, maxOffset)
                    : findBackwardMatch(document);
        }

        private Interval findForwardMatch(final Document document, final int maxOffset) {

            int start = offset + 1;
            // Example: anchor at 10 in a 200-character document scans [11,61), [61,111),
            // [111,161), then [161,200).
            int end = Math.min(start + 50, maxOffset);

            for (;;) {

                final String s = getText(document, start, end);
                if (s == null || s.length() == 0) {
                    break;
                }

                for (int i = 0, len = s.length(); i < len; i++) {

                    Interval r = handleCharacter(document, s.charAt(i), start, i);
                    if (r != null) {
                        return r;
                    }
                }

                start = end;
                if (start >= maxOffset) {
                    break;
                }

                end = Math.min(start + 50, maxOffset);
            }

            return null;
        }

        private Interval findBackwardMatch(final Document document) {

            int end = offset;
            // Example: anchor at 120 scans [70,120), [20,70), [0,20). The empty range at 0 then
            // ends the loop.
            int start = Math.max(0, end - 50);

            for (;;) {

                final String s = getText(document, start, end);
                if (s == null || s.length() == 0) {
                    break;
                }

                // Reversed within each chunk so that characters nearer the anchor are seen first.
                for (int i = s.length() - 1; i >= 0; i--) {

                    final Interval res = handleCharacter(document, s.charAt(i), start, i);
                    if (res != null) {
                        return res;
                    }
                }

                end = start;
                if (end < 0) {
                    break;
                }

                start = Math.max(0, end - 50);
            }

            return null;
        }

        private Interval handleCharacter(
                final Document d,
                final char c,
                final int startOffset,
                final int substringOffset) {

            final int offset = startOffset + substringOffset;

            updateNested(d, offset, c);

            // A partner at a disqualified offset neither matches nor reduces the nesting count.
            if (c == other && isValidOffset(d, offset)) {

                if (!isNested()) {
                    return createMatchingInterval(offset);
                }

                unnestOneLevel();
            }

            return null;
        }

        private Interval createMatchingInterval(final int offset) {
            return direction == Direction.FORWARD
                    ? startToEnd(offset)
                    : endToStart(offset);
        }

        private Interval startToEnd(final int end) {
            // Example: anchor 10 and partner 13 give start 10, length 4, covering both brackets.
            return IntervalFactory.fromStartAndLength(offset, end - offset + 1);
        }

        private Interval endToStart(final int start) {
            // Example: partner 3 and anchor 9 give start 3, length 7.
            return IntervalFactory.fromStartAndLength(start, offset - start + 1);
        }

        private boolean isValidOffset(final Document d, final int pos) {
            return finder.isValidOffset(d, pos);
        }

        private void updateNested(final Document d, final int pos, final char c) {

            // When both characters of a pair are the same, nesting is never counted, so the first
            // valid occurrence matches.
            if (character == other || c != character || !isValidOffset(d, pos)) {
                return;
            }

            nested++;
        }

        private boolean isNested() {
            return nested > 0;
        }

        private void unnestOneLevel() {
            nested--;
        }
    }
}
