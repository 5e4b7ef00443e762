/*
 * Wizard page that lets the user pick one value of MSGPFunction.FunctionType, with a fixed title.
 */
package org.alrania.integration.client.ui.connector.msgp.function.txwiz;

import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.data.connector.MSGPFunction;

public final class FunctionTypeSelectionPage extends EnumSelectionPage<MSGPFunction.FunctionType> {

    public FunctionTypeSelectionPage(Wizard wizard) {
        super(wizard, "Select a Function Type", MSGPFunction.FunctionType.class);
    }
}
