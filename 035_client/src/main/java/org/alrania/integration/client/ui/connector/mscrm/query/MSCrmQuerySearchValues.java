/*
 * Adds a query's XML to the search values collected for CRM functions, so searches also match its
 * text.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import java.util.List;

import org.alrania.integration.client.ui.connector.mscrm.function.MSCrmFunctionSearchValues;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.MSCrmQuery;

final class MSCrmQuerySearchValues extends MSCrmFunctionSearchValues {

    @Override
    protected void addTypeSpecificValues(MSCrmFunction mscrmFunction, List<String> searchValues) {
        // Passing a function that is not a query raises ClassCastException.
        MSCrmQuery mscrmQuery = (MSCrmQuery) mscrmFunction;

        searchValues.add(mscrmQuery.getQueryXml());
    }
}
