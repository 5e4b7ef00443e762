/*
 * Wizard page that lets the user choose one AutoDeskFunction.FunctionType enum value, using the
 * generic enum selection page with a fixed prompt.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.txwiz;

import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.data.connector.AutoDeskFunction;

public final class FunctionTypeSelectionPage extends EnumSelectionPage<AutoDeskFunction.FunctionType>{

    public FunctionTypeSelectionPage(Wizard wizard) {
        super(wizard, "Select a Function Type", AutoDeskFunction.FunctionType.class);
    }

}
