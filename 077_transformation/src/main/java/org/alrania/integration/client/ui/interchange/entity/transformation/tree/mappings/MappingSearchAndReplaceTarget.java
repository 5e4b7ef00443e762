package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.ui.util.find.SearchAndReplaceTarget;
import org.alrania.ui.util.find.SearchAndReplaceTextTarget;
import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.TextSearchMatch;
import org.alrania.ui.util.find.TextSearchParameters;
import org.alrania.util.Interval;

/**
 * Search-and-replace target that walks the mapping set one mapping at a time and searches each
 * mapping's expression in display form, wrapping around at either end. The mapping list is read at
 * construction and on reset, so mappings added later are seen only after reset.
 */
public final class MappingSearchAndReplaceTarget implements SearchAndReplaceTarget {

    private final TreeMapper treeMapper;
    private final ExpressionTranslator expressionTranslator;

    // the current mapping set
    private List<NodeMapping> mappings;

    // the index of the current mapping in mappings
    private int currentIndex;

    // the search/replace target for the current mapping,
    // or null if we haven't gone through this mapping yet
    // or currentIndex is inconsistent with the mapping set
    private MappingTarget mappingTarget;

    // The current match, used to correctly implement replace all.
    // That is, replace all should start by replacing the current
    // match first to avoid having an inconsistent match location
    // on the first match, however all subsequent matches in the
    // same mapping need have their location recalculated after
    // each replace.
    // Note that a Search - Replace All without the initial Find
    // would start from scratch, so currentMatch would be null.
    private MappingSearchMatchImpl currentMatch;

    public MappingSearchAndReplaceTarget(TreeMapper treeMapper, ExpressionTranslator expressionTranslator) {
        this.treeMapper = treeMapper;
        // -1 means no mapping has been visited yet, so the first DOWN step lands on index 0 and
        // the first UP step on the last mapping.
        currentIndex = -1;
        mappings = getCurrentMappings();
        this.expressionTranslator = expressionTranslator;
    }

    @Override
    public MappingSearchMatchImpl nextMatch(TextSearchParameters parameters) {
        MappingSearchMatchImpl match = getNextMatchImpl(parameters);
        // Kept so that a following replaceAll starts with this match instead of searching past it.
        // It is null when nothing was found.
        currentMatch = match;
        return match;
    }

    @Override
    public void replace(SearchTarget.Match match, String string) {
        if (!(match instanceof MappingSearchMatchImpl)) {
            throw new IllegalArgumentException("Invalid match: " + match);
        }

        ((MappingSearchMatchImpl) match).replaceWith(string);
    }

    @Override
    public List<SearchTarget.Match> replaceAll(TextSearchParameters parameters) {
        // All replacements run inside one bulk change, and the finally block ends the bulk change
        // even if a replacement throws.
        treeMapper.startBulkChange();
        try {
            return replaceAllImpl(parameters);
        } finally {
            treeMapper.stopBulkChange();
        }
    }

    private List<SearchTarget.Match> replaceAllImpl(TextSearchParameters parameters) {
        // Copied before the loop, because nextMatch overwrites the field.
        MappingSearchMatchImpl currentMatch = this.currentMatch;
        String replaceString = parameters.getReplaceString();
        List<SearchTarget.Match> matches = Lists.newArrayList();

        // The pending match is replaced first, while its span is still valid. Later matches are
        // found in text that earlier replacements in the same mapping have already changed.
        MappingSearchMatchImpl match = currentMatch != null ? currentMatch : nextMatch(parameters);
        // Runs until nextMatch returns null or the search wraps back into a mapping it has already
        // been through, and every match replaced is returned. A mapping entered at a pending match
        // was not searched from its start, so it is counted only when entered again, and then only
        // over the part not yet searched: before the pending match going DOWN, after it going UP.
        // Going DOWN, a match that starts inside the text just put in is skipped. A replacement
        // shorter than the search text is never found again, but the search resumes one search
        // length past it and may skip a match, so then the walk goes on until no match is left.
        boolean onePass = replaceString.length() >= parameters.getSearchString().length();
        boolean down = parameters.getDirection() == SearchDirection.DOWN;
        Set<String> visitedPaths = new HashSet<>();
        MappingTarget lastTarget = currentMatch != null ? currentMatch.target : null;
        String pendingPath = currentMatch != null && onePass ? currentMatch.target.mapping.getTargetPath().toString() : null;
        int pendingStart = currentMatch != null ? currentMatch.span.startsAt() : -1;
        while (match != null) {
            String path = match.target.mapping.getTargetPath().toString();
            if (match.target != lastTarget) {
                if (!visitedPaths.add(path) && onePass) {
                    break;
                }
                lastTarget = match.target;
            }
            boolean reentered = path.equals(pendingPath) && match.target != currentMatch.target;
            if (reentered && (down ? match.span.startsAt() >= pendingStart
                    : match.span.startsAt() < pendingStart + replaceString.length())) {
                break;
            }
            matches.add(match);
            replace(match, replaceString);
            if (path.equals(pendingPath) && match != currentMatch && reentered == down) {
                pendingStart += replaceString.length() - match.span.length();
            }

            MappingSearchMatchImpl replaced = match;
            do {
                match = nextMatch(parameters);
            } while (down && match != null && match.target == replaced.target
                    && match.span.startsAt() < replaced.span.startsAt() + replaceString.length());
        }

        // A match found but left unreplaced must not become the pending match of the next call.
        this.currentMatch = null;
        return matches;
    }

    public void reset() {
        // Clears all position state and rereads the mappings, so the next search starts again from
        // an end of the current set.
        currentMatch = null;
        currentIndex = -1;
        mappingTarget = null;
        mappings = getCurrentMappings();
    }

    /**
     * Searches the current mapping first, then steps through the others in the search direction,
     * wrapping at the ends. Returns null when there are no mappings, or when the walk comes back
     * to its starting index without a match.
     */
    private MappingSearchMatchImpl getNextMatchImpl(TextSearchParameters parameters) {
        if (mappingTarget == null) {
            mappingTarget = getNextMappingTarget(parameters);
            if (mappingTarget == null) {
                return null;
            }
        }

        // Index at which the walk stops. A negative index falls back to the last mapping.
        int startIndex = currentIndex >= 0 ? currentIndex : mappings.size() - 1;
        do {
            // The text target remembers its position, so repeated calls continue within this
            // mapping from the previous match.
            TextSearchMatch match = mappingTarget.text.nextMatch(parameters);
            if (match != null) {
                return new MappingSearchMatchImpl(mappingTarget, match);
            }

            // This mapping has no further match. The next mapping gets a fresh text target that
            // searches its expression from the start.
            mappingTarget = getNextMappingTarget(parameters);
            if (mappingTarget == null) {
                // Stepped past either end, so wrap to the first mapping (DOWN) or the last (UP).
                mappingTarget = cycle(parameters);
                // After a wrap this is null only when the mapping set is empty.
                if (mappingTarget == null) {
                    return null;
                }
            }

        } while (currentIndex != startIndex);

        return null; // exhausted
    }

    /**
     * Wrap-around: DOWN restarts at index 0 and UP at the last index. With an empty set both
     * return null.
     */
    private MappingTarget cycle(TextSearchParameters search) {
        if (search.getDirection() == SearchDirection.DOWN) {
            currentIndex = 0;
        } else {
            currentIndex = mappings.size() - 1;
        }
        return getCurrentMappingTargetFromIndex();
    }

    /**
     * Moves currentIndex one step in the search direction. Stepping past either end leaves it at
     * -1 or at size and returns null, which the caller answers with cycle. The else branches
     * handle an index that is already out of range.
     */
    private MappingTarget getNextMappingTarget(TextSearchParameters search) {
        if (search.getDirection() == SearchDirection.DOWN) {
            if (currentIndex < mappings.size()) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
        } else {
            if (currentIndex >= 0) {
                currentIndex--;
            } else {
                currentIndex = mappings.size() - 1;
            }
        }

        return getCurrentMappingTargetFromIndex();
    }

    /**
     * Null for any index outside the list, such as -1 or size.
     */
    private MappingTarget getCurrentMappingTargetFromIndex() {
        if (currentIndex >= 0 && currentIndex < mappings.size()) {
            NodeMapping mapping = mappings.get(currentIndex);
            return new MappingTarget(mapping);
        } else {
            return null; // reached one side of the mapping space
        }
    }

    /**
     * Taken as a list so mappings can be addressed by index.
     */
    private List<NodeMapping> getCurrentMappings() {
        return KongaListUtils.asList(treeMapper.getMappingManager().getMappings());
    }

    /**
     * Pairs one mapping with a text target over its display-form expression. The text target holds
     * the edited text, so several replacements in the same mapping build on each other.
     */
    private final class MappingTarget {
        public final NodeMapping mapping;
        public final SearchAndReplaceTextTarget text;

        public MappingTarget(NodeMapping mapping) {
            this.mapping = mapping;

            // the expression is translated to its user-friendly display form,
            // which the regular expression finder works on - after processing
            // however we need the expression back in Alrania form, so we
            // have to translate it again
            String translatedExpression = mapping.getTranslatedExpression(expressionTranslator);
            this.text = new SearchAndReplaceTextTarget(translatedExpression);
        }

        public void replace(SearchTarget.Match match, String string) {
            text.replace(match, string);

            // Converts the edited display text back and stores it as the mapping for the same
            // target path.
            String newExpression = expressionTranslator.fromDisplay(text.getText());
            treeMapper.getMappingManager().replaceMapping(newExpression, mapping.getTargetPath().toString());
        }
    }

    /**
     * A match: the mapping it lies in and the matched span within that mapping's display-form
     * expression.
     */
    private static class MappingSearchMatchImpl implements SearchTarget.Match, MappingSearchMatch {
        private final MappingTarget target;
        private final TextSearchMatch span;

        public MappingSearchMatchImpl(MappingTarget target, TextSearchMatch span) {
            this.target = target;
            this.span = span;
        }

        @Override
        public NodeMapping getMapping() {
            return target.mapping;
        }

        @Override
        public Interval getExpressionSpan() {
            return span;
        }

        public void replaceWith(String string) {
            // Replacement goes through the shared MappingTarget, so the stored mapping is updated
            // as well.
            target.replace(span, string);
        }

        @Override
        public int compareLocation(SearchTarget.Match other) {
            // The cast throws ClassCastException for a match of any other type.
            return compareLocation((MappingSearchMatchImpl) other);
        }

        private int compareLocation(MappingSearchMatchImpl match) {
            // why not use the target path?

            int order = target.mapping.getTargetOrder();
            int order2 = match.target.mapping.getTargetOrder();
            // Orders by the mapping's target order first, then by position inside the expression.
            if (order < order2) {
                return -1;
            }
            if (order > order2) {
                return 1;
            }

            return span.compareLocation(match.span);
        }

        @Override
        public int hashCode() {
            // Hash and equality both use the target path and the span, never the MappingTarget
            // instance. The same span found again in a fresh pass therefore counts as equal.
            return 31 * target.mapping.getTargetPath().hashCode() + span.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof MappingSearchMatchImpl) {
                MappingSearchMatchImpl impl = (MappingSearchMatchImpl) obj;
                return target.mapping.getTargetPath().equals(impl.target.mapping.getTargetPath())
                    && span.equals(impl.span);
            }

            return false;
        }
    }
}
