/*
 * Supplies the strings an MSCrm function can be searched by: its object name, followed by whatever
 * a subclass adds.
 */
package org.alrania.integration.client.ui.connector.mscrm.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.IntegrationEntity;

public class MSCrmFunctionSearchValues implements SearchValuesCollector {

    @Override
    public final List<String> getValues(IntegrationEntity entity) {
        // Any entity that is not an MSCrmFunction causes a ClassCastException here.
        MSCrmFunction function = (MSCrmFunction) entity;

        List<String> values = Lists.newArrayList();
        values.add(function.getObjectName());
        addTypeSpecificValues(function, values);

        return values;
    }

    /**
     * Hook for subclasses. The base version adds nothing, so the list then holds only the object
     * name.
     */
    protected void addTypeSpecificValues(MSCrmFunction entity, List<String> values) {
        // additional, type-specific values
    }
}
