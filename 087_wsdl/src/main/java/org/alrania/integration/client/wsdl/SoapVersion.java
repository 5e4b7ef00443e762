/*
 * Classifies a WSDL SOAP extension namespace URI as SOAP 1.1, 1.2 or neither, with a numeric form
 * (0, 1, 2) that callers can also read as a string.
 */
package org.alrania.integration.client.wsdl;

enum SoapVersion {
    NONE(0),
    SOAP11(1),
    SOAP12(2);

    private final int intRepresentation;

    SoapVersion(int value) {
        this.intRepresentation = value;
    }

    int getVersion() {
        return intRepresentation;
    }

    String getVersionAsString() {
        return Integer.toString(getVersion());
    }

    static SoapVersion fromUri(String uri) {
        if (WsdlConstants.SOAP_11_NAMESPACE.equals(uri))
            return SOAP11;

        if (WsdlConstants.SOAP_12_NAMESPACE.equals(uri))
            return SOAP12;

        return NONE;
    }

}
