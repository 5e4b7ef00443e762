/*
 * Test panel contract: exposes the debug model the builder wires up, starts tests, shows results
 * and reports whether testing is allowed; it is disposed with the builder.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.client.ui.script.debug.ScriptDebugModel;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;

public interface ScriptTestUi extends UiProvider, Disposable {
    ScriptDebugModel getModel();

    void startTest();
    void displayResult(TestResult result);

    void setItemLookup(IntegrationEntityLookup lookup);
    boolean isTestEnabled();
}
