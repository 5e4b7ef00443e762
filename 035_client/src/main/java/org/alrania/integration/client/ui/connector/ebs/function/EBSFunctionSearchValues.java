/*
 * Supplies the strings a search matches an EBS function against: the program name first, then the
 * catalog name only when a catalog is set.
 */
package org.alrania.integration.client.ui.connector.ebs.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

final class EBSFunctionSearchValues implements SearchValuesCollector {

    @Override
    public List<String> getValues(IntegrationEntity entity) {
        List<String> strings = Lists.newArrayList();
        // The cast means this collector must only be given EBS functions; any other entity type
        // throws ClassCastException here.
        EBSFunction function = (EBSFunction) entity;
        strings.add(function.getProgram().getName());
        ConnectorObject catalog = function.getCatalog();
        if (catalog != null) {
            strings.add(catalog.getName());
        }
        return strings;
    }
}
