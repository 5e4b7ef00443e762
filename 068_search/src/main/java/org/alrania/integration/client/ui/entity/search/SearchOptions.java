package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.string.RegExPredicate;
import org.alrania.string.StringPredicates;

/**
 * Immutable configuration for searching and replacing.
 */
public final class SearchOptions {
    
    private final boolean caseSensitive;
    private final boolean regex;
    private final SearchFieldCombineMode fieldCombineMode;
    private final boolean emptyStringMatchesAll;
    
    public SearchOptions(boolean caseSensitive,
            boolean regex, SearchFieldCombineMode fieldCombineMode,
            boolean emptyStringMatchesAll) {
        
        this.caseSensitive = caseSensitive;
        this.regex = regex;
        this.fieldCombineMode = fieldCombineMode;
        this.emptyStringMatchesAll = emptyStringMatchesAll;
    }
    
    /**
     * Gets a predicate for a search string.
     * Applies this search options' configuration to a search string, creating
     * the corresponding predicate.
     */
    public Predicate<String> getPredicate(String searchString) {
        // An empty search string ignores the regex and case options. It matches every value only
        // when emptyStringMatchesAll is set; otherwise it matches only empty values.
        if (searchString.isEmpty()) {
            return emptyStringMatchesAll
                    ? Predicates.<String>alwaysTrue()
                    : Predicates.<String>equalTo(searchString);
        }
        
        if (regex) {
            // Without UNICODE_CASE, case-insensitive regex matching folds only US-ASCII letters.
            // The literal branch of replaceValue folds Unicode.
            int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
            return new RegExPredicate(searchString, false, flags);
        }
        
        return caseSensitive
                ? StringPredicates.contains(searchString)
                : StringPredicates.containsIgnoreCase(searchString);
    }
    
    /**
     * Combines search filters.
     * How the individual search filters are combined is specified by this
     * search option's field combination mode.
     */
    public Predicate<IntegrationEntity> getCombinedSearch(
            Iterable<Predicate<IntegrationEntity>> searches) {
        
        // A null mode throws NullPointerException here. Any mode other than AND or OR fails fast
        // instead of silently matching.
        switch (fieldCombineMode) {
        case AND:
            return Predicates.and(searches);
        case OR:
            return Predicates.or(searches);
        default:
            throw new AssertionError("Unexpected field combine mode: " +
                    fieldCombineMode);
        }
    }

    /**
     * Executes a replace operation.
     * Returns an updated value of the specified {@code currentValue} with any
     * occurrence of the specified {@code oldValue} replaced with the specified
     * {@code newValue}, using this object's search options.
     */
    public String replaceValue(String currentValue, String oldValue,
            String newValue) {
        
        // An empty oldValue replaces the whole value with newValue, for example "" or "abc"
        // becomes newValue when emptyStringMatchesAll is set.
        if (oldValue.isEmpty() && (emptyStringMatchesAll ||
                currentValue.isEmpty())) {
            return newValue;
        }
        
        String updatedValue;
        if (regex) {
            Pattern pattern = Pattern.compile(oldValue,
                    caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
            
            Matcher matcher = pattern.matcher(currentValue);
            // newValue is always literal, so "$1" or a backslash is inserted as typed. Group
            // references are not expanded even in regex mode.
            String replacementString = Matcher.quoteReplacement(newValue);
            updatedValue = matcher.replaceAll(replacementString);
        } else if (caseSensitive) {
            updatedValue = currentValue.replace(oldValue, newValue);
        } else {
            // The quoted pattern makes oldValue literal, so "a.b" matches only "a.b". UNICODE_CASE
            // lets non-ASCII letters match in either case.
            Pattern pattern = Pattern.compile(Pattern.quote(oldValue),
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            
            Matcher matcher = pattern.matcher(currentValue);
            String replacementString = Matcher.quoteReplacement(newValue);
            updatedValue = matcher.replaceAll(replacementString);
        }
        return updatedValue;
    }

    /**
     * Gets a representation of a value to replace.
     */
    public String getOldValueRepresentation(String oldValue) {
        // This builds display text; the bracketed tags describe the options applied to oldValue.
        if (oldValue.isEmpty()) {
            return emptyStringMatchesAll ? "[anything]" : "[empty]";
        } else {
            String representation = oldValue;
            if (regex) {
                representation += " [regex]";
            }
            if (caseSensitive) {
                representation += " [case-sensitive]";
            }
            return representation;
        }
    }
    
    @Override
    public String toString() {
        return "case sensitive: " + caseSensitive + ", regex: " + regex;
    }
    
}
