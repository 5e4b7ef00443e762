/*
 * Server call that tests an expression in a debug session; ID holds the interface's fully
 * qualified name.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.debug.client.DebugSession;

public interface TestScriptProvider extends ServerTestCall {

    String ID = TestScriptProvider.class.getName();

    void testExpression(DebugSession session, String expression, ServerTestCallback callback);
}
