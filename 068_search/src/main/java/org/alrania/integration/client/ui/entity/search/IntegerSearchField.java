/*
 * Matches entities whose integer property equals the number typed into a text field backed by an
 * IntegerDocument. The text is parsed again on every call. Blank or unparsable text gives null,
 * which getSearcher turns into SearchFieldUtils.NONE, while a disabled field gives ALL.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.text.IntegerDocument;

/**
 * Search field for an integer entity-item property that may be null. 
 */
public final class IntegerSearchField extends AbstractStringBasedSearchField {

	private final SearchableProperty<Integer> property;
	
	public IntegerSearchField(SearchableProperty<Integer> property) {
		super(new IntegerDocument());
		this.property = property;
	}
	
	@Override
	public SearchableProperty<Integer> getProperty() {
		return property;
	}
	
	@Override
	public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
		if (!isEnabled()) {
			return SearchFieldUtils.ALL;
		}
		
		final Integer value = getValue();
		
		if (value == null) {
			// An empty field matches nothing rather than everything.
			return SearchFieldUtils.NONE;
		}
		
		return new Predicate<IntegrationEntity>() {
			
			@Override
			public boolean apply(IntegrationEntity item) {
				// Because value is non-null here, items whose property is null never match.
				return Objects.equal(value, property.getValue(item));
			};
		};
	}
	
	@Override
	public Integer getValue() {
		String searchString = getSearchString();
		
		if (!searchString.isEmpty()) {
			try {
				// For example, "42" gives 42, while "3000000000" is out of int range, throws
				// NumberFormatException and falls through to null.
				return Integer.valueOf(searchString);
			} catch (NumberFormatException e) { }
		}
		
		return null;
	}

}
