/*
 * Holds the current search rule and search string, tests text against them, and tells registered
 * listeners whenever either value really changes. The setters do nothing when the value stays the
 * same, so listeners are not called for repeated values.
 */
package org.alrania.application.ui.search.string;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DefaultStringSearchModel implements StringSearchModel {

    private StringSearchRule rule;
    private String searchString = "";
    /**
     * A copy-on-write list lets a listener add or remove listeners while being notified without
     * breaking the loop.
     */
    private final List<StringSearchModelListener> listeners = new CopyOnWriteArrayList<>();
    private boolean emptyStringMatchesEverything;

    @Override
    public boolean test(final String text) {
        // With no rule set, nothing matches, not even with an empty search string.
        if (rule == null) {
            return false;
        }
        // With "" as search string and this flag on, any text matches before the rule's matcher is
        // asked.
        if (searchString.isEmpty() && emptyStringMatchesEverything) {
            return true;
        }
        return rule.getMatcher().matches(searchString, text);
    }

    @Override
    public StringSearchRule getSearchRule() {
        return rule;
    }

    public void setSearchRule(final StringSearchRule newRule) {
        // Compares with a null-safe equals, so setting null twice fires only once.
        if (equals(newRule, rule)) {
            return;
        }
        rule = newRule;
        for (StringSearchModelListener listener : listeners) {
            listener.searchRuleChanged(this, newRule);
        }
    }

    @Override
    public String getSearchString() {
        return searchString;
    }

    public boolean isEmpty() {
        return searchString.isEmpty();
    }

    public void setSearchString(final String newSearchString) {
        // Null is stored as "", so a null after "" counts as no change.
        final String modifiedSearchString = (newSearchString != null) ? newSearchString : "";
        if (searchString.equals(modifiedSearchString)) {
            return;
        }
        searchString = modifiedSearchString;
        for (StringSearchModelListener listener : listeners) {
            listener.searchStringChanged(this, newSearchString);
        }
    }

    public void setEmptyStringMatchesEverything(final boolean emptyStringMatchesEverything) {
        this.emptyStringMatchesEverything = emptyStringMatchesEverything;
    }

    @Override
    public void addModelListener(final StringSearchModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeModelListener(final StringSearchModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Two nulls count as equal; a null and a non-null value do not.
     */
    private static boolean equals(final Object o1, final Object o2) {
        return (o1 != null) ? o1.equals(o2) : o2 == null;
    }

}
