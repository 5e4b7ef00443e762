/*
 * Adds bracket navigation and highlighting to a text component, with one finder per chosen bracket
 * type. A key binding for VK_P, built with KeyUtils.getCtrlShiftDown, runs TriggerAction, which
 * moves the caret from a bracket to the other end of its pair. A caret listener highlights the
 * bracket next to the caret together with its partner, or marks it alone as unbalanced. A document
 * listener clears the component's highlights on content changes. The constructor registers all
 * three and dispose removes them; subclasses can rule out positions through
 * isCharacterMatchingAvailable, which the trigger, the highlighter and every finder consult.
 */
package org.alrania.ui.text;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.alrania.system.Disposable;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.util.Interval;

/**
 * Registers key handler to jump between bracket pairs, plus bracket highlighting
 */
public class BracketMatcher implements Disposable {

    public static final Color DEFAULT_MATCHING_HIGHLIGHT = new Color(187, 255, 187);
    public static final Color DEFAULT_UNBALANCED_HIGHLIGHT = new Color(255, 187, 187);

    private final JTextComponent textComponent;
    /**
     * Captured once at construction; the document listener and all bracket lookups use this
     * instance.
     */
    private final Document document;
    /**
     * Order follows the EnumSet's iteration order, which decides which finder wins when more than
     * one reports a pair.
     */
    private final List<Finder> finders;
    private final KeyBindingInstaller keyBinding;
    private final DocumentListener docListener;
    /**
     * Replaced by installHighlighter; the document listener reads it through this field, so it
     * always resets the one currently installed.
     */
    private AnchorHighlighter anchorHighlighter;

    public BracketMatcher(final JTextComponent textPane) {
        this(textPane, EnumSet.allOf(BracketType.class));
    }

    public BracketMatcher(final JTextComponent textPane, final EnumSet<BracketType> types) {

        document = textPane.getDocument();
        finders = createFinders(types);
        // Passes the parameter directly, since textComponent has not been assigned yet at this
        // point.
        keyBinding = installKeyBinding(textPane);
        textComponent = textPane;
        // The listener reads anchorHighlighter only when content changes, and the field is set by
        // installHighlighter below.
        docListener = createDocumentListener();
        document.addDocumentListener(docListener);

        installHighlighter(DEFAULT_MATCHING_HIGHLIGHT, DEFAULT_UNBALANCED_HIGHLIGHT);
    }

    private void installHighlighter(final Color matchingHighlight, final Color unbalancedHighlight) {

        // Detach the previous listener so that only one highlighter reacts to caret moves after
        // the colors change.
        if (anchorHighlighter != null) {
            textComponent.removeCaretListener(anchorHighlighter);
        }

        anchorHighlighter = new AnchorHighlighter(matchingHighlight, unbalancedHighlight);
        textComponent.addCaretListener(anchorHighlighter);
    }

    private KeyBindingInstaller installKeyBinding(final JTextComponent textPane) {

        final KeyBindingInstaller keyBinding = new KeyBindingInstaller(textPane);
        // "characterMatching" is the action key under which TriggerAction is registered for this
        // keystroke.
        keyBinding.addBinding(KeyUtils.getCtrlShiftDown(KeyEvent.VK_P), "characterMatching", new TriggerAction());
        keyBinding.install();

        return keyBinding;
    }

    /**
     * Undoes the three registrations made in the constructor.
     */
    @Override
    public void dispose() {
        keyBinding.remove();
        textComponent.removeCaretListener(anchorHighlighter);
        document.removeDocumentListener(docListener);
    }

    public void setHighlightColors(final Color matchingHighlight, final Color unbalancedHighlight) {
        installHighlighter(matchingHighlight, unbalancedHighlight);
    }

    /**
     * Override in subclasses if positions may have to be disqualified due to additional document logic
     */
    protected boolean isCharacterMatchingAvailable(final int position) {
        return true;
    }

    /**
     * Builds one Finder per requested type; an empty set leaves no finders, so nothing is ever
     * matched or highlighted.
     */
    private List<Finder> createFinders(final EnumSet<BracketType> types) {

        final List<Finder> f = new ArrayList<>();
        for (final BracketType t : types) {
            f.add(new Finder(t.getOpening(), t.getClosing()));
        }

        return f;
    }

    private DocumentListener createDocumentListener() {

        return new DocumentContentChangeListener() {
            @Override
            public void contentChanged(final DocumentEvent e) {
                // Passing true removes every highlight on the component's highlighter, including
                // ones not added by this matcher.
                anchorHighlighter.reset(true);
            }
        };
    }

    private class TriggerAction extends AbstractAction {

        @Override
        public void actionPerformed(final ActionEvent e) {

            final int offset = getOffset();
            if (isValidOffset(offset)) {

                final Interval i = findMatch(offset);
                if (i != null) {
                    moveCursorToMatch(i, offset);
                }
            }
        }

        private boolean isValidOffset(final int offset) {
            return isCharacterMatchingAvailable(offset);
        }

        /**
         * Returns -1 when more than one character is selected. Otherwise both branches yield
         * selectStart, so a plain caret and a one-character selection both resolve to the
         * selection start.
         */
        private int getOffset() {

            final int dot = textComponent.getCaretPosition();
            final int selectStart = textComponent.getSelectionStart();
            final int selectEnd = textComponent.getSelectionEnd();

            final int selectLen = selectEnd - selectStart;
            if (selectLen > 1) {
                return -1;
            }

            return dot == selectStart ? dot : selectStart;
        }

        /**
         * The first finder in list order that reports a pair decides the result; null means no
         * finder matched.
         */
        private Interval findMatch(final int offset) {

            for (final CharacterPairFinder f : finders) {
                final Interval i = f.findMatch(document, offset);
                if (i != null) {
                    return i;
                }
            }

            return null;
        }

        /**
         * If the pair starts at the offset, the caret goes just past its end; otherwise it goes to
         * the pair's start. For example, an interval starting at 4 with length 6, reached from
         * offset 4, puts the caret at 10.
         */
        private void moveCursorToMatch(final Interval i, final int offset) {

            final int start = i.startsAt();
            if (start == offset) {
                moveCursorToEnd(i, start);
            }
            else {
                moveCursorToStart(i);
            }
        }

        private void moveCursorToEnd(final Interval i, final int offset) {
            textComponent.setCaretPosition(offset + i.length());
        }

        private void moveCursorToStart(final Interval i) {
            textComponent.setCaretPosition(i.startsAt());
        }
    }

    /**
     * Highlights the bracket at the caret together with its match, or marks it as unbalanced
     */
    private class AnchorHighlighter implements CaretListener {

        private final Highlighter.HighlightPainter matchPainter;
        private final Highlighter.HighlightPainter noMatchPainter;
        /**
         * Tags returned by the highlighter for marks added here, so that reset(false) can remove
         * just these.
         */
        private final Set<Object> highlights;

        public AnchorHighlighter(final Color matchingHighlight, final Color unbalancedHighlight) {

            matchPainter = new DefaultHighlighter.DefaultHighlightPainter(matchingHighlight);
            noMatchPainter = new DefaultHighlighter.DefaultHighlightPainter(unbalancedHighlight);
            highlights = new HashSet<>();
        }

        @Override
        public void caretUpdate(final CaretEvent e) {

            // Clear the previous marks first, so they disappear even when this update returns
            // early below.
            reset(false);

            final int dot = e.getDot();
            if (!isCharacterMatchingAvailable(dot)) {
                return;
            }

            final int start = textComponent.getSelectionStart();
            final int end = textComponent.getSelectionEnd();

            final int selectLen = end - start;
            // Only an empty or one-character selection is considered; longer selections get no
            // bracket marks.
            if (selectLen > 1) {
                return;
            }

            final boolean isSelecting = end != start;
            // The character after the caret is tried first. The one before it is examined only
            // when the forward check found no pair, and that includes the case where the forward
            // bracket was marked unbalanced.
            if (isValidPosition(start, end) && !checkForwardString(dot, isSelecting)) {
                checkBackwardString(dot, isSelecting);
            }
        }

        private boolean isValidPosition(final int start, final int end) {
            return isCharacterMatchingAvailable(start) || isCharacterMatchingAvailable(end);
        }

        private boolean checkForwardString(final int dot, final boolean isSelecting) {

            final String nextChar = getForwardString(dot);
            if (isOneCharacterString(nextChar)) {

                final char c = nextChar.charAt(0);
                for (final Finder f : finders) {

                    if (f.isStartAnchor(c)) {

                        // An opening bracket after the caret is matched from the caret position,
                        // and is also the spot marked if it is unbalanced.
                        if (handleAnchor(f, dot, dot)) {
                            return true;
                        }
                    }
                    else if (isSelecting && f.isEndAnchor(c)) {

                        // With a one-character selection, a closing bracket after the caret also
                        // counts and is likewise matched from the caret.
                        if (handleAnchor(f, dot, dot)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        private void checkBackwardString(final int dot, final boolean isSelecting) {

            final String prevChar = getBackwardString(dot);
            if (isOneCharacterString(prevChar)) {

                final char c = prevChar.charAt(0);
                for (final Finder f : finders) {

                    if (f.isEndAnchor(c)) {

                        // A closing bracket before the caret is matched from the caret, while an
                        // unbalanced mark goes on the bracket itself at dot - 1.
                        if (handleAnchor(f, dot, dot - 1)) {
                            return;
                        }
                    }
                    else if (isSelecting && f.isStartAnchor(c)) {

                        // With a selection, an opening bracket before the caret is matched from
                        // its own position.
                        if (handleAnchor(f, dot - 1, dot - 1)) {
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Returns true only when a pair was found and both of its ends were highlighted. On
         * failure it still paints the unbalanced mark at pointToHighlight and returns false, so
         * the caller keeps looking.
         */
        private boolean handleAnchor(
                final Finder finder,
                final int startMatchFrom,
                final int pointToHighlight) {

            boolean success = false;

            final Interval i = finder.findMatch(document, startMatchFrom);
            if (i != null) {
                highlightMatch(i);
                success = true;
            }
            else {
                highlightNoMatch(pointToHighlight);
            }

            return success;
        }

        private void highlightMatch(final Interval i) {

            // Marks the first and last character of the interval; for example, start 5 and length
            // 3 highlight offsets 5 and 7.
            final int start = i.startsAt();
            highlight(start, matchPainter);
            highlight(start + i.length() - 1, matchPainter);
        }

        private void highlightNoMatch(final int position) {
            highlight(position, noMatchPainter);
        }

        private void highlight(final int start, final Highlighter.HighlightPainter painter) {

            try {

                // Each mark spans exactly one character, from start to start + 1.
                final Object tag = textComponent.getHighlighter().addHighlight(start, start + 1, painter);
                highlights.add(tag);
            }
            catch (final BadLocationException ignore) {
                // position no longer in the document, nothing to highlight
            }
        }

        /**
         * With false, removes only the tracked marks and empties the set. With true, clears the
         * whole highlighter but leaves the tracked set as it was.
         */
        public void reset(final boolean resetAll) {

            final Highlighter h = textComponent.getHighlighter();

            if (resetAll) {
                h.removeAllHighlights();
            }
            else {

                for (final Object o : highlights) {
                    h.removeHighlight(o);
                }

                highlights.clear();
            }
        }

        private boolean isOneCharacterString(final String s) {
            return s != null && s.length() == 1;
        }

        private String getForwardString(final int dot) {

            try {

                // Returns null at or past the end of the document, so the forward check is skipped
                // there.
                if (dot >= document.getLength()) {
                    return null;
                }

                return document.getText(dot, 1);
            }
            catch (final BadLocationException ignore) {
                return null;
            }
        }

        private String getBackwardString(final int dot) {

            try {

                // Returns null at offset 0, where no character precedes the caret.
                if (dot <= 0) {
                    return null;
                }

                return document.getText(dot - 1, 1);
            }
            catch (final BadLocationException ignore) {
                return null;
            }
        }
    }

    /**
     * Ties DefaultCharacterPairFinder's offset check to the enclosing matcher's hook, and keeps
     * both characters for the anchor tests.
     */
    private class Finder extends DefaultCharacterPairFinder {

        private final char left;
        private final char right;

        public Finder(final char left, final char right) {
            super(left, right);

            this.left = left;
            this.right = right;
        }

        @Override
        public boolean isValidOffset(final Document document, final int offset) {
            return isCharacterMatchingAvailable(offset);
        }

        public boolean isStartAnchor(final char c) {
            return c == left;
        }

        public boolean isEndAnchor(final char c) {
            return c == right;
        }
    }
}
