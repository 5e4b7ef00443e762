/*
 * Names the wizard's three sections, which the page chain sets as navigation moves; all returns
 * them in page order in a fresh array.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

/* package */ final class WizardSections {

    public static final String WSDL = "WSDL";
    public static final String OPERATION = "Operation";
    public static final String DETAILS = "Details";

    public static String[] all() {
        return new String[] {WSDL, OPERATION, DETAILS};
    }

    private WizardSections() {
        // Empty
    }
}
