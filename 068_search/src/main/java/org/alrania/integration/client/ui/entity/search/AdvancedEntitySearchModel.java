package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Model for view state associated with a {@link EntitySearchPanel}.
 */
public final class AdvancedEntitySearchModel extends AbstractPropertyBasedModel {

	/** Name of the matching-items property. */
	public static final String MATCHING_ITEMS = "matches";
	
	/** Name of the search-options property. */
	public static final String OPTIONS = "options";
	
	private final Property<List<IntegrationEntity>> matchingItems = newProperty(MATCHING_ITEMS);
	private final Property<SearchOptions> options;
	
	/**
	 * Creates a default model instance.
	 */
	public AdvancedEntitySearchModel() {
		matchingItems.set(new ArrayList<IntegrationEntity>());
		matchingItems.setAllowsNull(false);
		
		options = newProperty(OPTIONS);
		// Default options combine fields with AND and leave all other flags false.
		options.set(new SearchOptions(false, false, SearchFieldCombineMode.AND, false));
		options.setAllowsNull(false);
	}
	
	/**
	 * Returns the items currently filtered-in by the applied search settings.
	 * 
	 * @return matching items.
	 */
	public List<IntegrationEntity> getMatchingItems() {
		// Returns a copy, so changes made by the caller never reach the list held by the property.
		return Lists.newArrayList(matchingItems.get());
	}
	
	Property<List<IntegrationEntity>> getMatchingItemsProperty() {
		return matchingItems;
	}
	
	public void setMatchingItems(List<IntegrationEntity> items) {
		// Stores a copy, so later changes to the caller's list do not alter the model's matches.
		matchingItems.set(Lists.newArrayList(items));
	}
	
	public SearchOptions getOptions() {
		return options.get();

	}
	
	public void setOptions(SearchOptions mode) {
		options.set(mode);
	}
	
}
