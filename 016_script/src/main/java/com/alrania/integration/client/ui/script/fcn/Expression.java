/*
 * Holds a piece of script text and a caret offset inside it, for a built function call. insertInto
 * and autoComplete both put the text into a text component and then move the caret to that offset,
 * counted from where the text landed. parse and test hand the text to a parser or to a tester.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.EventQueue;
import java.util.concurrent.Future;

import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;

public final class Expression {
	
	private final String text;
	/**
	 * Offset inside text where the caret should end up. For "abs()" with offset 4, the caret lands
	 * between the parentheses.
	 */
	private final int caretPosition;
	
	public Expression( String text ) {
		// Puts the caret after the last character, so "abs(x)" gets offset 6.
		this( text, text.length() );
	}
	
	public Expression( String text, int caretPosition ) {
		this.text = text;
		this.caretPosition = caretPosition;
	}
	
	public void insertInto( final JTextComponent textArea ) {
		textArea.requestFocusInWindow();
		// This is computed before the replacement because replaceSelection inserts at the
		// selection start. A selection start of 10 with offset 4 gives caret 14.
		final int newCaretPosition = textArea.getSelectionStart() + caretPosition;
		EventQueue.invokeLater( new Runnable() {
			
			@Override
			public void run() {
				textArea.replaceSelection( text );
				textArea.setCaretPosition( newCaretPosition );
				textArea.requestFocusInWindow();
			}
		
		} );
	}
	
	public void autoComplete( final JTextComponent textArea, int startPosition ) {
		CompletionToken token = new DefaultCompletionToken( text, startPosition, textArea.getCaretPosition() );
		token.complete( textArea.getDocument() );
		
		// The token covers startPosition up to the current caret, and that range is replaced by
		// text. The caret then goes to startPosition plus the offset.
		final int newCaretPosition = startPosition + caretPosition;
		EventQueue.invokeLater( new Runnable() {
			
			@Override
			public void run() {
				textArea.setCaretPosition( newCaretPosition );
			}
		
		} );
	}
	
	public ExpressionParser.Result parse( ExpressionParser parser ) {
		// Only parse wraps the text in script tags; test passes the bare text.
		String script = ScriptConstants.wrapInTags( text, false );
		return parser.parse( script );
	}
	
	public Future<?> test( FunctionTester tester, ScriptDataElementsModel deModel, ServerTestCallback callback ) {
		return tester.testFunction( text, deModel, callback );
	}
	
}
