/*
 * Supplies the searchable text of an MSAX function: its WSDL URL followed by its service
 * operation.
 */
package org.alrania.integration.client.ui.connector.msax.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Search values collector for MSAX functions.
 * 
 * @see MSAXFunction
 */
final class MSAXFunctionSearchValues implements SearchValuesCollector {

    public List<String> getValues(IntegrationEntity integrationEntity) {
        List<String> searchValues = Lists.newArrayList();
        // The entity is cast without a check, so passing anything other than an MSAXFunction
        // throws ClassCastException.
        MSAXFunction function = (MSAXFunction) integrationEntity;
        searchValues.add(function.getWSDLUrl());
        searchValues.add(function.getMSAXServiceOperation());
        return searchValues;
    }
}
