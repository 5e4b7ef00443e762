/*
 * Swing action labelled Test that builds the wizard's expression and checks its syntax. It can
 * also check that every used data element has a value, and only then starts a test through the
 * controller. A failed check shows a message and stops there.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.ui.debug.DebugIcons;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ScriptStatus;

public final class TestAction extends AbstractAction {
	
	private final FunctionWizard wizard;
	private final TestController testController;
	private final ExpressionScanner scanner;
	private final ExpressionParser parser;
	private final boolean checkForVariablesWithoutValues;
	
	public TestAction( 
			FunctionWizard wizard, 
			TestController testController, 
			ExpressionScanner scanner, 
			ExpressionParser parser, 
			boolean checkForVariablesWithoutValues ) {
		super( "Test", DebugIcons.START_16 );
		this.wizard = wizard;
		this.testController = testController;
		this.scanner = scanner;
		this.parser = parser;
		this.checkForVariablesWithoutValues = checkForVariablesWithoutValues;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		// The work is posted to the event queue rather than run inside the click handler.
		EventQueue.invokeLater( new Runnable() {
			
			@Override
			public void run() {
				validateAndStartTest();
			}
			
		} );
	}
	
	private void validateAndStartTest() {
		Expression expression = wizard.buildExpression();
		
		if (validate( expression ))
			if (!checkForVariablesWithoutValues || allVariablesHaveValues())
				testController.startTest( expression );
	}
	
	private boolean allVariablesHaveValues() {
		if (scanner.hasDataElementsWithoutValue()) {
			wizard.showTestSection();
			Alert.warning( 
					"The expression uses one or more data elements that do not have values.\n\nPlease provide values in the table below.", 
					"Variables without value" );
			return false;
		}
		return true;
	}
	
	private boolean validate( Expression expression ) {
		// Without a parser the syntax check is skipped and the expression counts as valid.
		if (parser == null)
			return true;
		
		ExpressionParser.Result result = expression.parse( parser );
		ScriptStatus status = result.getStatus();
		
		switch (status.getState()) {
		case VALID:
		// Warnings do not block the test. Only INVALID stops it, and it shows the parser's
		// message.
		case WARNING:
			return true;
		case INVALID:
			NonBlockingAlert.error( status.getMessage(), "Syntax error" );
			return false;
		
		default:
			// Any other state is treated as a programming error.
			throw new RuntimeException( "Unexpected validation status: " + status.getState() );
		}
	}
	
}
