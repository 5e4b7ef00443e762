/*
 * Searches a string-list property of an entity. When the field is enabled, an entity matches if at
 * least one list element satisfies the string predicate built from the search string and the given
 * options. When it is disabled, SearchFieldUtils.ALL is returned instead.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.StringList;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class StringListSearchField
        extends AbstractStringBasedSearchField {
    
    private final SearchableProperty<StringList> property;
    
    public StringListSearchField(SearchableProperty<StringList> property) {
        this.property = property;
    }
    
    @Override
    public SearchableProperty getProperty() {
        return property;
    }
    
    @Override
    public Object getValue() {
        return getSearchString();
    }
    
    @Override
    public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
        if (!isEnabled()) {
            return SearchFieldUtils.ALL;
        }
        
        // Built once per getSearcher call and shared by every entity the returned predicate tests.
        final Predicate<String> matcher = getPredicate(options);
        
        return new Predicate<IntegrationEntity>() {
            @Override public boolean apply(IntegrationEntity object) {
                StringList stringList = property.getValue(object);
                
                // Any-match rule: an empty list gives false even when the matcher accepts
                // everything, as with an empty search string while emptyStringMatchesAll is set.
                for (String string : stringList) {
                    if (matcher.apply(string)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
    
}
