/*
 * Builds content-assist completion tokens for a function, with the wizard supplied by a subclass.
 * Completing a token runs that wizard and auto-completes its expression at the token start. If
 * createWizard returns null, it falls back to plain function-name completion. Each token reports
 * an empty interval at the cursor.
 */
package com.alrania.integration.client.ui.script.fcn;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.text.FunctionCompletionToken;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

public abstract class CompletionTokenFactory {

	private final Function function;

	protected CompletionTokenFactory(Function function) {
		this.function = function;
	}

	/**
	 * Returning null selects the plain function-name completion.
	 */
	protected abstract SimpleFunctionWizard createWizard();

	public final CompletionToken getCompletionToken(int startPos, int cursorPos, JTextComponent textArea) {
		return new CompletionTokenImpl(startPos, cursorPos, textArea);
	}

	private class CompletionTokenImpl implements CompletionToken {

		private final int startPos;
		private final int cursorPos;
		private final String info;
		private final JTextComponent textComponent;

		public CompletionTokenImpl(int startPos, int cursorPos, JTextComponent textComponent) {
			this.startPos = startPos;
			this.cursorPos = cursorPos;
			this.textComponent = textComponent;
			// The function info is looked up once, when the token is built.
			this.info = FunctionRegistry.getRegistry().getFunctionInfo(function.getName());
		}

		public void complete(Document document) {
			// A new wizard is created for each completion.
			SimpleFunctionWizard wizard = createWizard();
			if (wizard == null) {
				doDefaultCompletion(document);
			} else {
				completeThroughWizard(wizard);
			}
		}

		private void doDefaultCompletion(Document document) {
			CompletionToken completionToken = new FunctionCompletionToken(function, startPos, cursorPos, textComponent);
			completionToken.complete(document);
		}

		private void completeThroughWizard(SimpleFunctionWizard wizard) {
			Expression expression = wizard.run();
			if (expression != null) {
				// A null expression leaves the document unchanged; otherwise it is completed
				// starting at startPos.
				expression.autoComplete(textComponent, startPos);
			}
		}

		public Interval getInterval(Document document) {
			// Always an empty interval at the cursor, for example start 7 and length 0 for
			// cursorPos 7, even after the plain completion has run.
			return IntervalFactory.fromStartAndLength(cursorPos, 0);
		}

		public String getDisplayValue() {
			return function.getName();
		}

		public String getInfo() {
			return info;
		}

		public Icon getIcon() {
			return Icons.FORMULA_ICON;
		}
	}

}
