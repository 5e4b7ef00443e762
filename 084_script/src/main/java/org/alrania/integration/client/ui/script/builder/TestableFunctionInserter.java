/*
 * A function inserter that can also be given a function tester and an expression parser.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.FunctionInserter;

public interface TestableFunctionInserter extends FunctionInserter {
    void setFunctionTester(FunctionTester functionTester);
    void setParser(ExpressionParser parser);
}
