/*
 * Builds the wizard's current Expression and can reveal its test section.
 */
package com.alrania.integration.client.ui.script.fcn;

public interface FunctionWizard {
	
	void showTestSection();
	
	Expression buildExpression();
	
}
