/*
 * Inserts a function into a script text component through a wizard that subclasses supply, and
 * offers the function as a content-assist completion. Both direct insertion and completion create
 * a fresh wizard and act only when it reports completion. Direct insertion places the result with
 * insertInto. Completion places it with autoComplete at the completion start. When createWizard
 * returns null, completion falls back to plain function-name completion, and direct insertion does
 * nothing.
 */
package com.alrania.integration.client.ui.script;

import com.alrania.integration.client.ui.script.fcn.Expression;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardAdapter;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.text.FunctionCompletionToken;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

public abstract class WizardBasedFunctionInserter implements FunctionInserter {

	protected final Function function;

	public WizardBasedFunctionInserter(Function function) {
		this.function = function;
	}

	/**
	 * A new wizard is created on each call, so no wizard state carries over between insertions.
	 */
	public final void insertFunction(final JTextComponent textArea) {
		final Wizard<Expression> wizard = createWizard();

		if (wizard == null) {
			return;
		}

		// The listener is registered before start so that the completion event is not missed; only
		// a completed wizard changes the text.
		wizard.addWizardListener(new WizardAdapter<Expression>() {

			@Override
			public void wizardCompleted(Expression result) {
				result.insertInto(textArea);
			}
		});

		wizard.start();
	}
	
	/**
	 * Implementations may return null to mean no wizard is available for this function.
	 */
	protected abstract Wizard<Expression> createWizard();

	public final CompletionToken getCompletionToken(int startPos, int cursorPos, JTextComponent textArea) {
		return new CompletionTokenImpl(startPos, cursorPos, textArea);
	}

	private class CompletionTokenImpl implements CompletionToken {

		private final int startPos;
		private final int cursorPos;
		private final JTextComponent textArea;
		/**
		 * Set only when completion falls back to the plain token, so getInterval can report that
		 * token's interval.
		 */
		private CompletionToken delegate;
		private final String info;

		public CompletionTokenImpl(int startPos, int cursorPos, JTextComponent textArea) {
			this.startPos = startPos;
			this.cursorPos = cursorPos;
			this.textArea = textArea;
			// The function info is looked up once, when the token is built, not each time getInfo
			// is called.
			this.info = FunctionRegistry.getRegistry().getFunctionInfo(function.getName());
		}

		public void complete(Document document) {
			Wizard<Expression> wizard = createWizard();
			if (wizard == null) {
				delegate = new FunctionCompletionToken(function, startPos, cursorPos, textArea);
				delegate.complete(document);
			} else {
				completeThroughWizard(wizard);
			}
		}

		private void completeThroughWizard(Wizard<Expression> wizard) {
			wizard.addWizardListener(new WizardAdapter<Expression>() {

				@Override
				public void wizardCompleted(Expression result) {
					// Uses startPos, the start of the text being completed, unlike direct
					// insertion, which calls insertInto.
					result.autoComplete(textArea, startPos);
				}
			});
			wizard.start();
		}

		public Interval getInterval(Document document) {
			if (delegate != null) {
				return delegate.getInterval(document);
			}
			// Without a delegate, the interval is empty and sits at the cursor, for example start
			// 12 and length 0 for cursorPos 12.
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
