/*
 * Namespace URIs of the WSDL SOAP 1.1 and SOAP 1.2 extension elements, used to recognise
 * addresses, bindings, operations and bodies.
 */
package org.alrania.integration.client.wsdl;

public final class WsdlConstants {

    private WsdlConstants() {
        // Utility class.
    }

    public static final String SOAP_11_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap/";
    public static final String SOAP_12_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap12/";

}
