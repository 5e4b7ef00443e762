/*
 * Searches a single string property. When the field is enabled, it pairs the property with the
 * string predicate derived from the search string and options inside a StringSearcher. When it is
 * disabled, SearchFieldUtils.ALL is returned and no predicate is built.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.StringSearcher;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class StringSearchField extends AbstractStringBasedSearchField {
    
    private final SearchableProperty<String> property;
    
    public StringSearchField(SearchableProperty<String> property) {
        this.property = property;
    }
    
    @Override
    public SearchableProperty<String> getProperty() {
        return property;
    }
    
    /**
     * Returns the raw search text typed into the field, not any entity's property value.
     */
    @Override
    public String getValue() {
        return getSearchString();
    }
    
    @Override
    public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
        if (!isEnabled()) {
            return SearchFieldUtils.ALL;
        }
        
        Predicate<String> matcher = getPredicate(options);
        return new StringSearcher(property, matcher);
    }
    
}
