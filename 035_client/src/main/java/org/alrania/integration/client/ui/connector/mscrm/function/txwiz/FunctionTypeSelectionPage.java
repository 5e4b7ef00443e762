/*
 * Wizard page that lets the user pick one MSCrm FunctionType, with RETRIEVE optionally left out.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.txwiz;

import java.util.EnumSet;

import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.mscrm.FunctionType;

public final class FunctionTypeSelectionPage extends EnumSelectionPage<FunctionType> {

    public FunctionTypeSelectionPage(Wizard wizard, boolean excludeRetrieve) {
        super(wizard, "Select a MSCrm Function Type", getValues(excludeRetrieve));
    }

    private static Iterable<FunctionType> getValues(boolean excludeRetrieve) {
        // An EnumSet iterates in declaration order, so the page lists the types in the order
        // FunctionType declares them.
        EnumSet<FunctionType> set = EnumSet.allOf(FunctionType.class);
        if (excludeRetrieve) {
            set.remove(FunctionType.RETRIEVE);
        }
        return set;
    }
}
