/*
 * Decides which schema fields may be mapped automatically for one Salesforce operation, fixed at
 * construction from an SfdcMethod or from a BulkAction converted to one.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

public final class AutoMappableFieldFilter implements Predicate<Field> {
    private final SfdcMethod sfdcMethod;

    public AutoMappableFieldFilter(BulkAction bulkAction) {
        this(bulkAction.toSfdcMethod());
    }

    public AutoMappableFieldFilter(SfdcMethod sfdcMethod) {
        this.sfdcMethod = sfdcMethod;
    }

    @Override
    public boolean apply(Field sObjectField) {
        // A null method throws NullPointerException at this switch.
        switch (sfdcMethod) {
            case CREATE:
                return sObjectField.isCreateable();
            case UPDATE:
                // Id-lookup and external-id fields pass even when read-only, alongside every
                // updateable field.
                return sObjectField.isIdLookup() || sObjectField.isExternalId()
                    || sObjectField.isUpdateable();
            case UPSERT:
                return sObjectField.isIdLookup() || sObjectField.isExternalId()
                    || sObjectField.isCreateable() || sObjectField.isUpdateable();
            default:
                // Methods not listed above accept every field.
                return true;
        }
    }
}
