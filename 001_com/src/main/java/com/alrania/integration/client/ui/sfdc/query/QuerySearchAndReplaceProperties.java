/*
 * Describes the Salesforce query properties that search-and-replace can work on, as one fixed
 * array handed to the SearchAndReplaceMetaData base class. The array holds five properties in this
 * order: object name, SOQL text, include-deleted flag, batch size and target header mode. The two
 * key-value properties bind to the entity keys "query_all" and "batch_size", and the SOQL text
 * binds to "query_string". The nested enum property reads and writes the target header mode
 * directly on the entity.
 */
package com.alrania.integration.client.ui.sfdc.query;

import com.alrania.integration.client.ui.sfdc.search.ObjectNameProperty;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.client.entity.search.KeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueIntegerProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableEnumProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.sfquery.TargetHeaderMode;

/**
 * The class holding meta data for search and replace of Salesforce Query
 * properties.
 */
final class QuerySearchAndReplaceProperties extends SearchAndReplaceMetaData {

	public QuerySearchAndReplaceProperties() {
		// The property array is built by a static helper because it has to exist before the super
		// constructor runs.
		super(createPropertyList());
	}

	private static SearchableProperty[] createPropertyList() {
		List<SearchableProperty> properties = new ArrayList<SearchableProperty>();

		ObjectNameProperty objectName = new ObjectNameProperty();
		properties.add(objectName);

		KeyValueStringProperty<SalesforceQuery> query = new KeyValueStringProperty<SalesforceQuery>("SOQL", "query_string");
		properties.add(query);

		// The third argument, false here and 2000 for batch size, is passed as given to the
		// property class; its meaning lives there.
		ReplaceableKeyValueBooleanProperty<SalesforceQuery> includeDeleted = new ReplaceableKeyValueBooleanProperty<SalesforceQuery>("Include deleted rows", "query_all", false);
		properties.add(includeDeleted);

		ReplaceableKeyValueIntegerProperty<SalesforceQuery> batchSize = new ReplaceableKeyValueIntegerProperty<SalesforceQuery>("Batch size", "batch_size", 2000);
		properties.add(batchSize);

		TargetHeaderModeProperty targetHeaderMode = new TargetHeaderModeProperty();
		properties.add(targetHeaderMode);

		// The array is sized to the list, so toArray fills it in place and returns that same
		// array.
		SearchableProperty[] array = new SearchableProperty[properties.size()];

		return properties.toArray(array);
	}

	/**
	 * Both accessors cast the entity to SalesforceQuery, so any other entity type fails with a
	 * ClassCastException.
	 */
	private static class TargetHeaderModeProperty implements ReplaceableProperty<TargetHeaderMode>, SearchableEnumProperty<TargetHeaderMode> {

		public String getName() {
			return "Target header";
		}

		public Class<TargetHeaderMode> getValueType() {
			return TargetHeaderMode.class;
		}

		@Override
		public TargetHeaderMode getValue(IntegrationEntity entity) {
			return ((SalesforceQuery) entity).getTargetHeaderMode();
		}

		/**
		 * Every TargetHeaderMode constant is offered, so adding a constant to the enum makes it
		 * searchable with no change here.
		 */
		public Set<TargetHeaderMode> getSupportedValues() {
			return EnumSet.allOf(TargetHeaderMode.class);
		}

		@Override
		public void setValue(IntegrationEntity entity, TargetHeaderMode value) {
			((SalesforceQuery) entity).setTargetHeaderMode(value);

		}
	}

}
