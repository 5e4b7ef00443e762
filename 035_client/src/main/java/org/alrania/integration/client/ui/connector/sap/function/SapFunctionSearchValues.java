/*
 * Collects the strings that entity search matches against for an SAP function. The API function
 * name is always added, followed by the category name when a category is set. The entity is cast
 * to SapFunction, so only SAP function entities may be passed in.
 */
package org.alrania.integration.client.ui.connector.sap.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

final class SapFunctionSearchValues implements SearchValuesCollector {

    @Override
    public List<String> getValues(IntegrationEntity entity) {
        List<String> values = Lists.newArrayList();

        SapFunction function = (SapFunction) entity;
        values.add(function.getApiFunction().getName());

        ConnectorObject category = function.getCategory();
        if (category != null)
            values.add(category.getName());

        return values;
    }
}
