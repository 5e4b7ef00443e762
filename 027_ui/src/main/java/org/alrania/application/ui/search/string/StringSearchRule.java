package org.alrania.application.ui.search.string;

import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatchers;
import org.alrania.string.WildcardStringMatcher;

/**
 * Represents a string search rule.
 */
public interface StringSearchRule {

    /**
     * The rule allowing to search strings which start with a specified string.
     */
    StringSearchRule STARTS_WITH = new DefaultStringSearchRule(
        StringMatchers.STARTS_WITH,
        Strings.get("StringSearch.SearchOption.Starts")
        /* No description. */
    );

    /**
     * The rule allowing to search strings which start with a specified
     * string, case insensitively.
     */
    StringSearchRule STARTS_WITH_IGNORE_CASE = new DefaultStringSearchRule(
        StringMatchers.STARTS_WITH_IGNORE_CASE,
        Strings.get("StringSearch.SearchOption.Starts")
        /* No description. */
    );

    /**
     * The rule allowing to search strings containing a specified string.
     */
    StringSearchRule CONTAINS = new DefaultStringSearchRule(
        StringMatchers.CONTAINS,
        Strings.get("StringSearch.SearchOption.Contains")
        /* No description. */
    );

    /**
     * The rule allowing to search strings containing a specified string,
     * case insensitively.
     */
    StringSearchRule CONTAINS_IGNORE_CASE = new DefaultStringSearchRule(
        StringMatchers.CONTAINS_IGNORE_CASE,
        Strings.get("StringSearch.SearchOption.Contains")
        /* No description. */
    );

    /**
     * The rule allowing to search strings which end with a specified string.
     */
    StringSearchRule ENDS_WITH = new DefaultStringSearchRule(
        StringMatchers.ENDS_WITH,
        Strings.get("StringSearch.SearchOption.Ends")
        /* No description. */
    );

    /**
     * The rule allowing to search strings which end with a specified string,
     * case insensitively.
     */
    StringSearchRule ENDS_WITH_IGNORE_CASE = new DefaultStringSearchRule(
        StringMatchers.ENDS_WITH_IGNORE_CASE,
        Strings.get("StringSearch.SearchOption.Ends")
        /* No description. */
    );

    /**
     * The rule allowing to search strings which match a specified wildcard
     * expression.
     */
    StringSearchRule WILDCARD = new DefaultStringSearchRule(
        new WildcardStringMatcher(),
        Strings.get("StringSearch.SearchOption.Wildcard"),
        Strings.get("StringSearch.SearchOption.Wildcard.Description")
    );

    /**
     * The rule allowing to search strings which match a specified wildcard
     * expression, case insensitively.
     */
    StringSearchRule WILDCARD_IGNORE_CASE = new DefaultStringSearchRule(
        new WildcardStringMatcher(false),
        Strings.get("StringSearch.SearchOption.Wildcard"),
        Strings.get("StringSearch.SearchOption.Wildcard.Description")
    );

    /**
     * Returns the rule's name, which is used as a user interface label.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the rule's description, which is used as a tool tip description
     * in the user interface.
     *
     * @return the description
     */
    String getDescription();

    /**
     * Returns the string matcher that represents the search rule.
     *
     * @return the string matcher
     */
    StringMatcher getMatcher();
}
