package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import javax.swing.Action;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiProvider;

/**
 * A search input bound to one SearchableProperty. It builds the predicate that decides which
 * entities match.
 */
public interface PropertySearchField extends UiProvider {

	SearchableProperty getProperty();

	/**
	 * @param options the search options.
	 * @return Predicate&lt;IntegrationEntity&gt; satisfied by IntegrationEntity objects matching the field state and options.
	 */
	Predicate<IntegrationEntity> getSearcher(SearchOptions options);

	Object getValue();

	void setEnabled(boolean isEnabled);

	boolean isEnabled();

	void setSearchAction(Action action);
}
