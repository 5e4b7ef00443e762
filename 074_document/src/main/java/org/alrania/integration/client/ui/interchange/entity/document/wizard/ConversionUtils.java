/*
 * Maps a tree element's cardinality to the matching text segment occurrence, one case for each of
 * the four cardinalities.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeElement;
import org.alrania.integration.data.structure.text.SegmentOccurrence;

final class ConversionUtils {

    private ConversionUtils()
    {
    }

    public static SegmentOccurrence segmentOccurrenceFromElement(TreeElement elem)
    {
        switch(elem.cardinality()) {
            case ONCE_ONLY:
                return SegmentOccurrence.OnlyOnce;
            case ZERO_OR_ONE:
                return SegmentOccurrence.ZeroOrOne;
            case ONE_OR_MORE:
                return SegmentOccurrence.OneOrMore;
            case ZERO_OR_MORE:
                return SegmentOccurrence.ZeroOrMore;
            default:
                // Any other cardinality fails the assertion when assertions are enabled and
                // otherwise yields null.
                assert false : elem.cardinality();
                return null;
        }
    }
}
