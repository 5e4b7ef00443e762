/*
 * Holds constants for the partner WSDL: a locator string, the target namespace, and a set of
 * prefix-to-namespace declarations. The private constructor keeps the class from being
 * instantiated.
 */
package org.alrania.integration.salesforce.wsdl.partner;

import com.google.common.collect.Sets;

import java.util.Set;

public final class PartnerWsdlInfo {
    
    public static final String LOCATOR = "alrania.salesforce.partner.29.wsdl";
    
    public static final String TARGET_NAMESPACE = "urn:partner.soap.sforce.com";
    
    public static final Set<String> getOtherNamespaceMappings() {
        // Builds a new mutable set on each call, so a caller can change the result without
        // affecting what later calls return.
        return Sets.newHashSet(
            "xmlns=http://schemas.xmlsoap.org/wsdl/",
            "xmlns:fns=urn:fault.partner.soap.sforce.com",
            "xmlns:tns=urn:partner.soap.sforce.com",
            "xmlns:xsd=http://www.w3.org/2001/XMLSchema",
            "xmlns:soap=http://schemas.xmlsoap.org/wsdl/soap/",
            "xmlns:ens=urn:sobject.partner.soap.sforce.com");
    }
    
    private PartnerWsdlInfo() {}
}
