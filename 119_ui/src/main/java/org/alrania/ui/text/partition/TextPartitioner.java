/*
 * Keeps a map of token partitions for a Swing document, rebuilds it after edits, and passes the
 * rescanned partitions to registered handlers. Each edit entry point works out a scan start and a
 * scan end. Stored partitions before the start are kept as a head, and those from the end onward
 * are kept as a tail and shifted. The text in between is rescanned through the TokenScanner. The
 * map and the previous/next links are then rebuilt from head, new tokens and tail. The insert and
 * removal handlers read the document and the stored map, so setDocument must come first.
 */
package org.alrania.ui.text.partition;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.alrania.util.AbstractInterval;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * Partitions a document and notifies listeners of changes. <br>
 *
 */
public class TextPartitioner
{
    /**
     * Supplies tokens for each rescan; it is given the whole document text and positioned at the
     * scan start.
     */
    private final TokenScanner scanner;

    /**
     * Partitions keyed by start offset; a new map replaces it on every rescan rather than being
     * edited in place, and it is null until the first rescan.
     */
    private TreeMap<Integer, Partition> tokens;
    private Document document;
    /**
     * Copy-on-write, so a handler may add or remove handlers while being notified; each
     * notification iterates a snapshot.
     */
    private final List<PartitionHandler> handlers;

    /**
     * A scanned token with a mutable half-open range [offset, endsAt), which moves as text is
     * inserted or removed ahead of it, plus links to its neighbours in stored order.
     */
    public static final class Partition extends AbstractInterval
    {
        public int offset; // 0-based
        public int endsAt; // 0-based, exclusive
        public final Token token;
        /**
         * Set only when the partitioner stores a rescan; null for the first stored partition.
         */
        private Partition previous;
        private Partition next;

        public Partition(final Token token)
        {
            offset = token.offset();
            // The end is exclusive: a lexeme of length 4 at offset 6 gives endsAt 10.
            endsAt = offset + token.lexeme().length();
            this.token = token;
        }

        public int length()
        {
            return endsAt - offset;
        }

        @Override
        public int startsAt()
        {
            return offset;
        }

        public Partition getPrevious()
        {
            return previous;
        }

        public Partition getNext()
        {
            return next;
        }

        /**
         * Moves both ends by the same amount, so length is kept; a negative value moves it left,
         * as on removal.
         */
        public void shift(final int by)
        {
            offset += by;
            endsAt += by;
        }
    }

    public TextPartitioner(final TokenScanner scanner)
    {
        Preconditions.checkNotNull(scanner, "scanner");

        this.scanner = scanner;
        handlers = new CopyOnWriteArrayList<PartitionHandler>();
    }

    public final void setDocument(final Document document)
    {
       this.document = document;
       // Rescans from offset 0 at once; with a null document the refresh returns early and the
       // previously stored partitions remain.
       refresh();
    }

    protected final Document getDocument()
    {
        return document;
    }

    public final void handleInsert(final int offset, final String inserted)
    {
        final Partition start = getStartPointForScan(IntervalFactory.fromStartAndLength(offset, inserted.length()));
        final int end = calculateEndOfDamagedRegionOnInsert(offset, inserted);
        // Partitions stored at or after the damage end move right by the inserted length;
        // inserting "abc" moves one at 20 to 23.
        final int shift = inserted.length();
        calculateDamage(start, end, shift);
    }

    /**
     * Returns the token from which rescanning of the damaged region starts,
     * or <code>null</code> to rescan from the beginning of the document.
     */
    private Partition getStartPointForScan(final Interval damagedRegion)
    {
        // An edit at offset 0 has nothing before it to keep, so the whole document is rescanned.
        final int startsAt = damagedRegion.startsAt();
        if(startsAt == 0)
            return null;
        return calculateStartOfDamagedRegion(startsAt);
    }

    /**
     * Returns the partition at which rescanning of the damaged region starts,
     * or <code>null</code> to rescan from the beginning of the document.
     */
    protected Partition calculateStartOfDamagedRegion(final int damageStart)
    {
        // By default every scan restarts at the document start, so no head is kept; an override
        // may return a stored partition to keep everything before it.
        return null;
    }

    /**
     * Scans the damaged region, starting at the given token,
     * and generates new tokens in place of the old ones.
     *
     * @param start token before damaged region
     */
    private void calculateDamage(final Partition start, final int end, final int shift)
    {
        // Generate new tokens
        final List<Partition> oldHead = getUndamagedTokensHead(start);
        final List<Partition> oldTail = getUndamagedTokensTail(end);
        // The tail is shifted before the scan, so its offsets are positions in the edited text
        // when it is trimmed against the new tokens.
        shiftTail(shift, oldTail);
        // On insertion the scan limit moves right by the inserted length, because the old end now
        // lies that much further on; end 20 with 3 inserted characters scans until a token reaches
        // 23. Removal keeps the limit.
        final List<Partition> damagedTokens = getDamagedTokens(
            start,
            (shift > 0) ? end + shift : end
        );

        // Drops tail partitions from the front that start at or before the end of the last
        // rescanned token, so the new tokens win where the ranges meet.
        removeOverlapFromTail(damagedTokens, oldTail);
        storeNewTokens(oldHead, damagedTokens, oldTail);

        // Handlers receive only the rescanned partitions, not the kept head or tail.
        notifyHandlers(damagedTokens);
    }

    private List<Partition> getUndamagedTokensHead(final Partition start)
    {
        final List<Partition> head = new ArrayList<Partition>();

        if(start == null)
            return head;

        final int upTo = start.offset;

        // Map iteration is in ascending offset order, so the loop can stop at the first offset not
        // below the scan start.
        for(final Map.Entry<Integer, Partition> token : tokens.entrySet())
        {
            if(token.getKey() < upTo)
                head.add(token.getValue());
            else
                break;
        }

        return head;
    }

    /**
     * Calculates the end of the damaged region in the case of a text insertion.
     */
    protected int calculateEndOfDamagedRegionOnInsert(
        final int insertionPoint,
        final String text)
    {
        // By default everything up to the current document end counts as damaged; an override can
        // return a nearer end.
        return document.getLength();
    }

    private List<Partition> getUndamagedTokensTail(final int end)
    {
        // Inclusive, so a partition starting exactly at the end is kept; the list is new, but its
        // Partition objects are the ones still in the map.
        final List<Partition> tail = Lists.newArrayList(tokens.tailMap(end, true).values());
        return tail;
    }

    private void shiftTail(final int delta, final List<Partition> tail)
    {
        if(delta == 0)
            return;
        for(Partition token : tail)
        {
            token.shift(delta);
        }
    }

    private List<Partition> getDamagedTokens(final Partition start, final int end)
    {
        try
        {
            final int offset = (start == null) ? 0 : start.offset;
            final List<Partition> tokens = new ArrayList<Partition>();
            // The scanner gets the whole current text, not a slice, and starts at the start
            // partition's offset, or 0 when there is none.
            scanner.setText(document.getText(0, document.getLength()));
            scanner.setPosition(offset);
            Token t = null;

            while((t = scanner.next()) != null)
            {
                final Partition token = new Partition(t);
                tokens.add(token);
                // Stops after the first token that reaches the limit, so that token is included;
                // with limit 10 and tokens ending at 4, 9 and 12, three partitions are returned.
                // Otherwise the loop runs until the scanner returns null.
                if(token.endsAt >= end)
                {
                    break;
                }
            }

            return tokens;
        }
        catch(final BadLocationException e)
        {
            // The range read is exactly the current content, so a bad location is treated as
            // impossible.
            throw new AssertionError();
        }
    }

    private void removeOverlapFromTail(final List<Partition> oldTokens, final List<Partition> newTokens)
    {
        if(oldTokens.isEmpty() || newTokens.isEmpty())
            return;
        final Partition lastOld = oldTokens.get(oldTokens.size() - 1);
        Iterator<Partition> it = newTokens.iterator();
        while(it.hasNext())
        {
            int startOfNewToken = it.next().offset;
            // A partition in the second list that starts exactly at that end is also dropped; the
            // loop stops at the first one that begins after it.
            if(startOfNewToken <= lastOld.endsAt)
                it.remove();
            else
                break;
        }
    }

    public final void handleRemoval(final int offset, final int length, final String removed)
    {
        final Interval change = IntervalFactory.fromStartAndLength(offset, length);
        // The negative shift moves the kept tail partitions left; removing 4 characters moves one
        // at 30 to 26.
        calculateDamage(
            getStartPointForScan(change),
            calculateEndOfDamagedRegionOnRemoval(offset, length, removed),
            -length
        );
    }

    protected int calculateEndOfDamagedRegionOnRemoval(
        final int offset,
        final int length,
        final String removedString)
    {
        return document.getLength();
    }

    public final void handleReplace(final int offset, final int length, final String replacementText)
    {
        // A zero-length replacement is a plain insertion and takes the shifting path; otherwise
        // the document is rescanned from the start point to its end with no shift.
        if(length == 0)
        {
            handleInsert(offset, replacementText);
        }
        else
        {
            // Only the start of this interval is used, because the public calculateDamage reads
            // nothing else from it.
            calculateDamage(IntervalFactory.fromStartAndLength(offset, Math.max(length, replacementText.length())));
        }
    }

    /**
     * Forces the entire document content to be partitioned.
     */
    public final void refresh()
    {
        if(document == null)
            return;
        // Start 0 makes getStartPointForScan return null, so no head is kept and every partition
        // is rescanned.
        calculateDamage(IntervalFactory.fromStartAndLength(0, document.getLength()));
    }

    /**
     * Repartitions the document from the start point for the given region
     * to the end of the document. Stored tokens before the start point are kept.
     */
    public final void calculateDamage(final Interval windowOverlappingMaybeDamagedAndOrUndamagedRegion)
    {
        if(document == null)
            return;
        final Partition start = getStartPointForScan(windowOverlappingMaybeDamagedAndOrUndamagedRegion);
        final List<Partition> oldHead = getUndamagedTokensHead(start); // unchanged tokens before the subregion of interest
        // The scan runs to the document end and no tail is kept, so every partition from the start
        // point on is replaced.
        final List<Partition> damagedTokens = getDamagedTokens(start);
        storeNewTokens(oldHead, damagedTokens, null);
        notifyHandlers(damagedTokens);
    }

    public final void addPartitionHandler(final PartitionHandler handler)
    {
        handlers.add(handler);
    }

    public final void removePartitionHandler(final PartitionHandler handler)
    {
        handlers.remove(handler);
    }

    public final Partition getPartitionAt(final int index)
    {
        // Gives the greatest stored offset not above the index, without checking endsAt. With
        // partitions at 0 and 5, index 3 gives the one at 0; an index before the first offset
        // gives null.
        final Map.Entry<Integer, Partition> token = tokens.floorEntry(index);
        if(token != null)
            return token.getValue();
        return null;
    }

    public final Partition getFirst()
    {
        if(tokens.isEmpty())
            return null;
        return tokens.firstEntry().getValue();
    }

    public final Partition getLast()
    {
        if(tokens.isEmpty())
            return null;
        return tokens.lastEntry().getValue();
    }

    private List<Partition> getDamagedTokens(final Partition start)
    {
        return getDamagedTokens(start, document.getLength());
    }

    private void storeNewTokens(
        final List<Partition> oldHead,
        final List<Partition> newTokens,
        final List<Partition> oldTail)
    {
        // Later lists overwrite earlier ones at an equal offset: a new token replaces a head entry
        // with the same start, and a tail entry replaces a new one.
        tokens = new TreeMap<Integer, Partition>();
        storeTokensInMap(oldHead);
        storeTokensInMap(newTokens);
        if(oldTail != null)
            storeTokensInMap(oldTail);

        Partition prev = null;
        // Relinks neighbours in offset order across all three lists, since head and tail
        // partitions may now sit next to different partitions.
        for(Partition current : tokens.values())
        {
            current.previous = prev;
            if(prev != null)
                prev.next = current;
            prev = current;
        }
    }

    private void storeTokensInMap(final Collection<Partition> tkns)
    {
        for(final Partition t : tkns)
            tokens.put(t.offset, t);
    }

    private void notifyHandlers(final List<Partition> damagedTokens)
    {
        for(final PartitionHandler handler : handlers)
        {
            handler.handle(damagedTokens);
        }
    }
}
