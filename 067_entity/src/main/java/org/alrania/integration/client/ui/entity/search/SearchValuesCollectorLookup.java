/*
 * Finds the values collector for an entity, and PropertySearchType treats a null result as having
 * no values.
 */
package org.alrania.integration.client.ui.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface SearchValuesCollectorLookup {


    SearchValuesCollector getSearchValuesCollector(IntegrationEntity entity);

}
