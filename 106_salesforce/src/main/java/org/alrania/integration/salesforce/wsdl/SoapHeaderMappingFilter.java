/*
 * Picks out header mappings by target-path prefix. Every path that SoapHeader.getMapList builds
 * starts with that prefix, so all of them pass.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.structure.mapping.Mapping;

/**
 * Accepts the mappings into the SOAP header of a Salesforce call.
 */
public final class SoapHeaderMappingFilter implements Predicate<Mapping> {
    @Override
    public boolean apply(Mapping mapping) {
        return mapping.getTargetPath().path.startsWith(SoapHeader.HEADER_ROOT_PATH);
    }
}
