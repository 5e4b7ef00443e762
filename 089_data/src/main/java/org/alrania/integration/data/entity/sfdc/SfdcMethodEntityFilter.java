/*
 * Entity filter that accepts an entity only when its type is the Salesforce wizard type for the
 * API method given at construction. The method must be non-null. Any method without a matching
 * case makes apply throw.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.salesforce.SfdcMethod;

/**
 * Filters for Salesforce entities for a given Salesforce API method.
 *
 */
public final class SfdcMethodEntityFilter implements EntityFilter {

    private final SfdcMethod method;

    public SfdcMethodEntityFilter(SfdcMethod method) {
        this.method = Preconditions.checkNotNull(method);
    }

    @Override
    public boolean apply(IntegrationEntity entity) {
        final EntityType type = entity.getEntityType();
        // QUERY and QUERY_ALL both match query entities. Other methods fail on each apply call,
        // not at construction.
        switch (method) {
            case QUERY:
            case QUERY_ALL:
                return type == EntityType.SalesforceQuery;
            case UPSERT:
                return type == EntityType.SalesforceUpsert;
            case UPDATE:
                return type == EntityType.SalesforceUpdate;
            case CREATE:
                return type == EntityType.SalesforceCreate;
            case DELETE:
                return type == EntityType.SalesforceDelete;
            default:
                throw new UnsupportedOperationException(
                        "method not applicable - or filter-implementation is missing! - for method "
                                + method);
        }
    }

}
