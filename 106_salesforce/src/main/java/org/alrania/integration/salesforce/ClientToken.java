package org.alrania.integration.salesforce;

/**
 * Authentication client identification. For more information see the
 * "Using Client Identification for Authentication" section of the
 * "SOAP API Developer's Guide".
 */
public final class ClientToken {
    /* Format: <namespace>/<current_app>/<custom_string> */
    public static final String TOKEN = "Alrania/" + "Alrania" + '/';


    /**
     * Holds only the token constant; the private constructor prevents instances.
     */
    private ClientToken() {
    }
}
