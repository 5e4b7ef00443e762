/*
 * Offers the string-matching rules for the search and remembers the user's choice in preferences
 * as an index into RULES. Index 0, contains-ignoring-case, is the fallback.
 */
package org.alrania.integration.client.ui.entity.search;

import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.util.preference.KongaPreferences;

class SearchRules {


    private static final StringSearchRule[] RULES = { StringSearchRule.CONTAINS_IGNORE_CASE,
                                                      StringSearchRule.WILDCARD_IGNORE_CASE };

    private static final String PREFERENCE_KEY = "SearchRule";


    private final KongaPreferences preferences;


    public SearchRules() {
        preferences = KongaPreferences.getPreferences(SearchRules.class);
    }


    public StringSearchRule[] getRules() {
        // A copy is returned, so callers cannot reorder the shared array and shift the stored
        // indices.
        return RULES.clone();
    }


    public StringSearchRule getDefaultRule() {
        int index = preferences.getInt(PREFERENCE_KEY, 0);
        return RULES[index];
    }


    public void rememberSelectedRule(StringSearchRule rule) {
        int indexToStore = getIndexToStore(rule);
        preferences.putInt(PREFERENCE_KEY, indexToStore);
    }


    private int getIndexToStore(StringSearchRule rule) {
        for (int i = 0; i < RULES.length; ++i) {
            if (rule.equals(RULES[i])) {
                return i;
            }
        }
        // A rule that is not in RULES is stored as 0.
        return 0;
    }

}
