/*
 * Accepts only mappings whose target path is exactly the upsert externalIDFieldName element.
 * Calling equals on the constant means a null path returns false.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.structure.mapping.Mapping;

public final class ExternalIdNameMappingFilter implements Predicate<Mapping> {
    @Override
    public boolean apply(Mapping mapping) {
        return "root$transaction.body$upsert$externalIDFieldName$".equals(mapping.getTargetPath().path);
    }
}
