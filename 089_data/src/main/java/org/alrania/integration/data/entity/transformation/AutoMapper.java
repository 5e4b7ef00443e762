/*
 * Pairs source fields with target fields by name, reading each field's name through functions that
 * the caller supplies. findMatches first pairs each source whose lowercased name equals the
 * lowercased name of a target. It then tries the remaining sources against the remaining targets
 * with AutoMapMatcher. Exact pairs come first in the returned list. The lookup maps and the result
 * list are instance fields that each call builds again.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matches source fields to target fields by name, first exactly (ignoring case)
 * and then by the partial matching rules of {@link AutoMapMatcher}.
 */
public final class AutoMapper<S, T> {

    /**
     * Holds one source/target pair. Equality and the hash code use both fields through their own
     * equals and hashCode.
     */
    public static final class Match<S, T> {

        public static <S, T> Match<S, T> of(S s, T t) {
            return new Match<S, T>(s, t);
        }

        public final S source;
        public final T target;

        private Match(S src, T tgt) {
            this.source = src;
            this.target = tgt;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(source, target);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof Match<?, ?>) {
                Match<?, ?> other = (Match<?, ?>) obj;
                return source.equals(other.source) &&
                       target.equals(other.target);
            }
            return false;
        }

        @Override
        public String toString() {
            return source + " --> " + target;
        }
    };

    private final Function<S, String> sourceFieldNameFunction;
    private final Function<T, String> targetFieldNameFunction;

    /**
     * These maps are keyed by identity, so distinct field objects that are equal still count as
     * separate fields. The source map holds only the sources left unmatched after the exact pass.
     */
    private IdentityHashMap<S, String> sourceFieldToName;
    private IdentityHashMap<T, String> targetFieldToName;
    /**
     * When two targets share a lowercased name, the later one overwrites the earlier here, so only
     * the later one can be found by an exact match.
     */
    private Map<String, T> lowerCaseTargetNameToField;
    private List<Match<S, T>> newMappings; 

    public AutoMapper(
            Function<S, String> sourceFieldNameFunction,
            Function<T, String> targetFieldNameFunction) {

        this.sourceFieldNameFunction = Preconditions.checkNotNull(sourceFieldNameFunction);
        this.targetFieldNameFunction = Preconditions.checkNotNull(targetFieldNameFunction);
    }

    public List<Match<S, T>> findMatches(
            Collection<S> srcFields, Collection<T> tgtFields) {

        // If either side is empty, the method returns Collections.emptyList(), which cannot be
        // modified, unlike the list returned otherwise.
        if (srcFields.isEmpty() || tgtFields.isEmpty()) {
            return Collections.emptyList();
        }

        newMappings = Lists.newArrayList();

        // init must run first: the exact pass reads its maps and fills in the map of unmatched
        // sources that the partial pass reads.
        init(tgtFields);
        lookForExactMatches(srcFields);
        lookForPartialMatches();

        return newMappings;
    }

    private void init(Collection<T> tgtFields) {
        sourceFieldToName = Maps.newIdentityHashMap();
        targetFieldToName = Maps.newIdentityHashMap();
        lowerCaseTargetNameToField = Maps.newHashMap();

        for (T tgtField : tgtFields) {
            String name = targetFieldNameFunction.apply(tgtField);
            targetFieldToName.put(tgtField, name);
            lowerCaseTargetNameToField.put(name.toLowerCase(), tgtField);
        }
    }

    private void lookForExactMatches(Collection<S> srcFields) {
        // First look for exact matches
        // Put these mappings first in the new mapping table list.
        for (S srcField : srcFields) {
            String name = sourceFieldNameFunction.apply(srcField);
            T tgtMatch = lowerCaseTargetNameToField.get(name.toLowerCase());

            if (tgtMatch == null) {
                sourceFieldToName.put(srcField, name);

            } else {
                // The target leaves targetFieldToName, so the partial pass cannot pair it again.
                // It stays in the lowercase map, so a second source with the same lowercased name
                // is paired with the same target.
                targetFieldToName.remove(tgtMatch);

                newMappings.add(Match.of(srcField, tgtMatch));
            }
        }
    }

    /**
     * Look for partial matches.
     * They are recorded in newMappings list.
     */
    private void lookForPartialMatches() {
        AutoMapMatcher matcher = new AutoMapMatcher();

        Iterator<Map.Entry<S, String>> sit =
                sourceFieldToName.entrySet().iterator();

        while (sit.hasNext()) {
            Map.Entry<S, String> sent = sit.next();
            S srcField = sent.getKey();
            String srcName = sent.getValue();

            Iterator<Map.Entry<T, String>> tit =
                    targetFieldToName.entrySet().iterator();

            while (tit.hasNext()) {
                Map.Entry<T, String> tent = tit.next();
                T tgtField = tent.getKey();
                String tgtName = tent.getValue();

                // Each source takes the first matching target that is still left, in the iteration
                // order of the identity map, which is not defined. With several candidates, the
                // chosen pair can therefore vary. Both entries are removed through their
                // iterators, so neither is used again.
                if (matcher.isMatch(srcName, tgtName)) {
                    newMappings.add(Match.of(srcField, tgtField));
                    tit.remove();
                    sit.remove();
                    break;
                }
            }
        }
    }
}
