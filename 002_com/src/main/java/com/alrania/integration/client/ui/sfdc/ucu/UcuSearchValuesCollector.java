/*
 * Gathers the strings a search matches against for create, update or upsert entities. These are
 * the Salesforce object's local name, the external id field name for upserts only, and the value
 * of the first SOAP header named AssignmentRule, in that order.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;

public final class UcuSearchValuesCollector implements SearchValuesCollector {
    @Override public List<String> getValues(final IntegrationEntity entity) {
        // The cast assumes an AbstractSalesforceUCU; any other entity type throws
        // ClassCastException.
        final AbstractSalesforceUCU ucu = (AbstractSalesforceUCU) entity;

        List<String> values = Lists.newArrayList(ucu.getSalesforceObjectName().getLocalName());

        if (ucu instanceof SalesforceUpsert) {
            values.add(((SalesforceUpsert) ucu).getExternalIdFieldName());
        }
        // The double cast through a raw Set bypasses generic checking so the headers can be
        // iterated as Header entries.
        for (SalesforceWizardEntity.Header header : (Set<SalesforceWizardEntity.Header>) (Set) ucu.getSoapHeaders()) {
            if (header.name.equals("AssignmentRule")) {
                values.add(header.value);
                // Stops at the first match, so at most one AssignmentRule value is added.
                break;
            }
        }

        return values;
    }
}
