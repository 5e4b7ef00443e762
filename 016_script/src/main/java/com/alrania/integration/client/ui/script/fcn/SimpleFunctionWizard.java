/*
 * A function wizard whose run method yields an Expression.
 */
package com.alrania.integration.client.ui.script.fcn;

public interface SimpleFunctionWizard extends FunctionWizard {
	
	Expression run();
	
}
