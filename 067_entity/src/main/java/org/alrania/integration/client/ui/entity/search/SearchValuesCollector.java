/*
 * Supplies the property strings of an entity that a property search compares against, and EMPTY
 * returns none for any entity.
 */
package org.alrania.integration.client.ui.entity.search;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface SearchValuesCollector {


    SearchValuesCollector EMPTY = new SearchValuesCollector() {

        public List<String> getValues(IntegrationEntity entity) {
            return Collections.emptyList();
        }

    };


    List<String> getValues(IntegrationEntity entity);

}
