/*
 * Names the two wizard sections and returns them as fresh arrays, either both in the order
 * endpoint then object, or the endpoint alone.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import org.alrania.lang.Arrays2;

/**
 * The names of the "sections" presented by the {@link NetSuiteFunctionWizard}.
 * 
 */
public final class NetSuiteFunctionWizardSections {
    
    public static final String ENDPOINT = "Endpoint";
    public static final String OBJECT = "Object";
    
    public static String[] all() {
        return Arrays2.of(ENDPOINT, OBJECT);
    }
    
    public static String[] endpointOnly() {
        return Arrays2.of(ENDPOINT);
    }
    
    private NetSuiteFunctionWizardSections() {}

}
