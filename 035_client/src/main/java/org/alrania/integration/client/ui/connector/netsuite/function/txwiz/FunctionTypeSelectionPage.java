/*
 * Offers the NetSuite function types as choices on a wizard page, and leaves QUERY out when the
 * page serves a request structure.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.txwiz;

import java.util.EnumSet;

import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;

public final class FunctionTypeSelectionPage extends EnumSelectionPage<FunctionType> {

    public FunctionTypeSelectionPage(Wizard wizard, boolean isRequest) {
        super(wizard, "Select a NetSuite Function Type", getValues(isRequest));
    }

    /**
     * Starts from every enum constant and removes QUERY for requests, so a request wizard shows
     * one fewer choice. EnumSet keeps the remaining constants in declaration order.
     */
    private static Iterable<FunctionType> getValues(boolean isRequest) {
        EnumSet<FunctionType> values = EnumSet.allOf(FunctionType.class);
        // There's no query function for NetSuite request
        if (isRequest) {
            values.remove(FunctionType.QUERY);
        }
        return values;
    }

}
