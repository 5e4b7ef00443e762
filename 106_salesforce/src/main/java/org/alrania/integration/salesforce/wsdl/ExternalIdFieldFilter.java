/*
 * Accepts a field when it is flagged as an external id or as an id lookup; either flag alone is
 * enough.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

public final class ExternalIdFieldFilter implements Predicate<Field> {
    @Override
    public boolean apply(Field sObjectField) {
        return sObjectField.isExternalId() || sObjectField.isIdLookup();
    }
}
