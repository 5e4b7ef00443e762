/*
 * Picks the text range to select around a position in a text component and then selects it.
 * selectToken asks the partitioner for the partition at that position. String, source path and
 * other selectable partitions give a token range. A missing partition, or a comment or no-code
 * partition that is filtered out, falls back to a Swing word range. The selectCompleteToken flag
 * is read on every call; it widens what counts as selectable and decides whether string quotes are
 * kept.
 */
package org.alrania.integration.client.ui.script.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.partition.Tokens;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.text.partition.Token;
import org.alrania.ui.widget.text.TextComponentUtils;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * Selects script tokens in a text component.
 */
public class TokenSelector {

    private final JTextComponent component;

    private final ScriptPartitioner partitioner;

    /**
     * When false (the default), comment and no-code partitions fall back to word selection and
     * strings are selected without their quotes. When true, every partition found is selected
     * whole.
     */
    private boolean selectCompleteToken;

    public TokenSelector(JTextComponent component, ScriptPartitioner partitioner) {
        this.component = component;
        this.partitioner = partitioner;
    }

    public void setSelectCompleteToken(boolean selectCompleteToken) {
        this.selectCompleteToken = selectCompleteToken;
    }

    public void selectTokenAtCaretPosition() {
        selectToken(component.getCaretPosition());
    }

    /**
     * Both the partition lookup and the word fallback use this position, but string handling also
     * checks the component's current caret position.
     */
    public void selectToken(int position) {
        Interval intervalToSelect = getIntervalToSelect(position);
        TextComponentUtils.select(component, intervalToSelect);
    }

    private Interval getIntervalToSelect(int position) {
        // A null partition here means nothing was found at the position, and isSelectableToken
        // then sends it to word selection.
        TextPartitioner.Partition partitionAt = partitioner.getPartitionAt(position);
        if (isSelectableToken(partitionAt)) {
            return getTokenInterval(partitionAt);
        }
        return getWordInterval(position);
    }

    private boolean isSelectableToken(TextPartitioner.Partition partition) {
        if (partition == null) {
            return false;
        }
        if (selectCompleteToken) {
            return true;
        }

        final Token token = partition.token;
        return token != Tokens.SINGLE_LINE_COMMENT && token != Tokens.BLOCK_COMMENT && token != Tokens.NO_CODE;
    }

    /**
     * Partitions other than strings and source paths are selected exactly as the partitioner
     * bounds them.
     */
    private Interval getTokenInterval(TextPartitioner.Partition partition) {
        Interval interval = partition;

        if (partition.token == Tokens.STRING) {
            interval = getIntervalForString(partition);
        }
        else if (partition.token == Tokens.SOURCE_PATH) {
            interval = getIntervalForSourcePath(partition);
        }

        return interval;
    }

    /**
     * Returns the {@code Interval} inside the quotes of the string, or the
     * whole string if {@code selectCompleteToken == true}. An empty interval is
     * returned if the caret is right before the opening quote.
     */
    private Interval getIntervalForString(TextPartitioner.Partition partition) {
        assert partition.token == Tokens.STRING : "getIntervalForString should be used only for string tokens";

        // Empty selection if the caret is right before the opening quote.
        if (component.getCaretPosition() == partition.startsAt()) {
            return IntervalFactory.fromStartAndLength(partition.startsAt(), 0);
        }

        // Example: a string partition starting at 5 with length 5, quotes included, gives start 6
        // and length 3, just the characters between the quotes.
        return selectCompleteToken ? partition : IntervalFactory.fromStartAndLength(partition.startsAt() + 1,
                partition.length() - 2);
    }

    /**
     * If the source path is surrounded by angle brackets exclusive of the
     * unparsed source path characters, then the brackets are included in the
     * selection interval.
     */
    private Interval getIntervalForSourcePath(TextPartitioner.Partition partition) {
        assert partition.token == Tokens.SOURCE_PATH : "getIntervalForSourcePath should be used only for source path tokens";

        try {
            int startsAt = partition.startsAt();
            int endsAt = partition.endsAt;
            // Both neighbours must exist before they are read. A path starting at 0 has no
            // character before it, and a path whose end is at or past the document's last index is
            // returned as is.
            if (startsAt <= 0 || endsAt >= component.getDocument().getLength() - 1) {
                return partition;
            }

            String before = component.getDocument().getText(startsAt - 1, 1);
            String after = component.getDocument().getText(endsAt, 1);

            // Example: a path spanning 11 to 14, with '<' at 10 and '>' at 14, becomes 10 to 15.
            // Any other neighbouring characters keep the bare path.
            if (!"<".equals(before) || !">".equals(after)) {
                return partition;
            }

            return IntervalFactory.fromStartAndEnd(startsAt - 1, endsAt + 1);
        }
        catch (BadLocationException e) {
            // A failed read is only logged, and the method then falls through to return the bare
            // path.
            e.printStackTrace();
        }

        return partition;
    }

    private Interval getWordInterval(int position) {
        try {
            // Utilities throws for positions it cannot resolve. Any exception gives an empty range
            // at the position instead of a word.
            return IntervalFactory.fromStartAndEnd(Utilities.getWordStart(component, position),
                    Utilities.getWordEnd(component, position));
        }
        catch (Exception e) {
            e.printStackTrace();
            return IntervalFactory.fromStartAndLength(position, 0);
        }
    }
}
