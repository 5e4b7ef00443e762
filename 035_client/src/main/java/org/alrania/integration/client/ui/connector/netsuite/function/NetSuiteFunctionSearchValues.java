/*
 * Collects the strings by which a NetSuite function can be found in entity search: its object name
 * first, then any values a subclass adds through the addTypeSpecificValues hook.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.IntegrationEntity;

public class NetSuiteFunctionSearchValues implements SearchValuesCollector {

    @Override
    public final List<String> getValues(IntegrationEntity entity) {
        // An entity that is not a NetSuiteFunction fails here with a ClassCastException.
        NetSuiteFunction config = (NetSuiteFunction) entity;
        List<String> values = Lists.newArrayList();

        values.add(config.getObjectName());
        addTypeSpecificValues(config, values);
        return values;
    }

    /**
     * Empty by default; subclasses append their extra values to the list, after the object name.
     */
    protected void addTypeSpecificValues(NetSuiteFunction config, List<String> values) {
    }
}
