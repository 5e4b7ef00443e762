/*
 * Collects the strings a function entity is searched by. The object name always comes first,
 * followed by anything a subclass adds through the hook.
 */
package org.alrania.integration.client.ui.connector.msgp.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.IntegrationEntity;

public class MSGPFunctionSearchValues implements SearchValuesCollector {

    @Override
    public final List<String> getValues(IntegrationEntity entity) {
        // Only MSGP functions may be passed in; any other entity throws ClassCastException.
        MSGPFunction function = (MSGPFunction) entity;
        List<String> values = Lists.newArrayList();
        values.add(function.getObjectName());
        addTypeSpecificValues(function, values);
        return values;
    }

    /**
     * Subclasses append their own values after the object name; by default nothing is added.
     */
    protected void addTypeSpecificValues(MSGPFunction function, List<String> values) {
    }
}
