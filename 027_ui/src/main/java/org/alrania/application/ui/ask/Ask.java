/*
 * Static helpers show a modal question through Alert.ask with a fixed button set (yes/no,
 * yes/no/cancel, ok/cancel or continue/cancel) and wrap the returned Alert.Option in an Answer.
 * Each short overload passes a null parent, the set's first option as the default and the QUESTION
 * type, then delegates to the full overload. AnswerImpl compares the stored option by identity, so
 * at most one of its queries is true, and all are false for an option outside the five it tests.
 */
package org.alrania.application.ui.ask;

import java.awt.Component;

import org.alrania.application.ui.Alert;
import org.alrania.ui.util.UiUtils;

public final class Ask
{

	private static final class AnswerImpl implements Answer
	{
		/**
		 * The button the dialog returned; each query below is true only for its own constant.
		 */
		private final Alert.Option option;

		public AnswerImpl( final Alert.Option option )
		{
			this.option = option;
		}

		public boolean isCancel()
		{
			return option == Alert.Option.CANCEL;
		}

		public boolean isContinue()
		{
			return option == Alert.Option.CONTINUE;
		}

		public boolean isNo()
		{
			return option == Alert.Option.NO;
		}

		public boolean isOk()
		{
			return option == Alert.Option.OK;
		}

		public boolean isYes()
		{
			return option == Alert.Option.YES;
		}

		@Override
		public String toString()
		{
			// Prints the enum constant name, so an answer from the YES button prints as YES.
			return option.name();
		}
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Ask()
	{
	}

	public static Answer yesOrNo( final Object question, final String title )
	{
		// Defaults: a null parent (replaced by the active frame in the full overload), YES
		// preselected and the QUESTION type.
		return yesOrNo( null, question, title, Alert.Option.YES, Alert.Type.QUESTION );
	}

	public static Answer yesOrNo( final Component parentComponent, final Object question,
		final String title )
	{
		return yesOrNo( parentComponent, question, title, Alert.Option.YES, Alert.Type.QUESTION );
	}

	public static Answer yesOrNo( final Component parentComponent, final Object question,
		final String title, final Alert.Option selectedOption, final Alert.Type type )
	{
		// A null parent falls back to UiUtils.getActiveFrame(), which then becomes the dialog's
		// parent; a non-null parent is passed as is.
		final Alert.Option dialogResult = Alert.ask(
			( parentComponent != null ) ? parentComponent : UiUtils.getActiveFrame(), question,
			title, Alert.Option.YES_NO, selectedOption, type );
		return new AnswerImpl( dialogResult );
	}

	public static Answer yesNoOrCancel( final Object question, final String title )
	{
		return yesNoOrCancel( null, question, title, Alert.Option.YES, Alert.Type.QUESTION );
	}

	public static Answer yesNoOrCancel( final Component parentComponent, final Object question,
		final String title )
	{
		return yesNoOrCancel( parentComponent, question, title, Alert.Option.YES,
			Alert.Type.QUESTION );
	}

	public static Answer yesNoOrCancel( final Component parentComponent, final Object question,
		final String title, final Alert.Option selectedOption, final Alert.Type type )
	{
		// Same null-parent fallback as yesOrNo, but with a cancel button added to the set.
		final Alert.Option dialogResult = Alert.ask(
			( parentComponent != null ) ? parentComponent : UiUtils.getActiveFrame(), question,
			title, Alert.Option.YES_NO_CANCEL, selectedOption, type );
		return new AnswerImpl( dialogResult );
	}

	public static Answer okOrCancel( final Object question, final String title )
	{
		return okOrCancel( null, question, title, Alert.Option.OK, Alert.Type.QUESTION );
	}

	public static Answer okOrCancel( final Component parentComponent, final Object question,
		final String title )
	{
		return okOrCancel( parentComponent, question, title, Alert.Option.OK, Alert.Type.QUESTION );
	}

	public static Answer okOrCancel( final Component parentComponent, final Object question,
		final String title, final Alert.Option selectedOption, final Alert.Type type )
	{
		// Same null-parent fallback, with OK and Cancel as the buttons.
		final Alert.Option dialogResult = Alert.ask(
			( parentComponent != null ) ? parentComponent : UiUtils.getActiveFrame(), question,
			title, Alert.Option.OK_CANCEL, selectedOption, type );
		return new AnswerImpl( dialogResult );
	}

	public static Answer continueOrCancel( final Object question, final String title )
	{
		// The null parent here stays null, because the full continueOrCancel overload passes the
		// parent through without the active-frame fallback.
		return continueOrCancel( null, question, title, Alert.Option.CONTINUE, Alert.Type.QUESTION );
	}

	public static Answer continueOrCancel( final Component parentComponent, final Object question,
		final String title )
	{
		return continueOrCancel( parentComponent, question, title, Alert.Option.CONTINUE,
			Alert.Type.QUESTION );
	}

	public static Answer continueOrCancel( final Component parentComponent, final Object question,
		final String title, final Alert.Option selectedOption, final Alert.Type type )
	{
		// Unlike the other full overloads, parentComponent reaches Alert.ask unchanged, even when
		// it is null.
		final Alert.Option dialogResult = Alert.ask( parentComponent, question, title,
			Alert.Option.CONTINUE_CANCEL, selectedOption, type );
		return new AnswerImpl( dialogResult );
	}
}
