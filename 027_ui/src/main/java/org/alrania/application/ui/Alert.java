package org.alrania.application.ui;

import com.google.common.base.Supplier;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

import org.alrania.application.NonInteractiveMode;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.HtmlLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Static utility methods used to display alerts.
 */
public final class Alert
{
	/**
	 * Strings become wrapped HTML labels; the text area path in createTextArea is used only when
	 * this is false.
	 */
	private static final boolean USE_HTML = true;

	/**
	 * Wrap width handed to HtmlLabel for string messages; package-visible so other classes here
	 * can share it.
	 */
	static final int MAX_WIDTH = 400; // arbitrary


	// The methods in this class take an owning component instead of an owning
	// window to more conveniently handle the case where a null owner is
	// passed: we want to use the application window as the owner then, not an
	// arbitrary window that has no visible UI. See getOwnerWindow().


	private Alert()
	{
		// Blocks instantiation, even through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Displays an information message in a dialog. The owning window is the
	 * AppWin.
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void info( final Object message, final String title )
	{
		info( UiUtils.getActiveFrame(), message, title );
	}

	/**
	 * Displays an information message in a dialog.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void info(
		final Component ownerComponent,
		final Object message,
		final String title
	)
	{
		showMessageImpl( getOwnerWindow( ownerComponent ), message, title, Type.INFORMATION );
	}

	/**
	 * Displays a warning message in a dialog. The owning window is the AppWin.
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void warning( final Object message, final String title )
	{
		warning( UiUtils.getActiveFrame(), message, title );
	}

	/**
	 * Displays a warning message in a dialog.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void warning(
		final Component ownerComponent,
		final Object message,
		final String title
	)
	{
		showMessageImpl( getOwnerWindow( ownerComponent ), message, title, Type.WARNING );
	}

	/**
	 * Displays an error message in a dialog. The owning window is the AppWin.
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void error( final Object message, final String title )
	{
		error( UiUtils.getActiveFrame(), message, title );
	}

	/**
	 * Displays an error message in a dialog.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 */
	public static void error(
		final Component ownerComponent,
		final Object message,
		final String title
	)
	{
		showMessageImpl( getOwnerWindow( ownerComponent ), message, title, Type.ERROR );
	}

	/**
	 * Displays a message in a dialog.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 * @param type message type
	 */
	public static void message(
		final Component ownerComponent,
		final Object message,
		final String title,
		final Type type
	)
	{
		showMessageImpl( getOwnerWindow( ownerComponent ), message, title, type );
	}

	/**
	 * In non-interactive mode nothing is shown and the call returns at once. Otherwise the dialog
	 * is always built and shown on the event-dispatching thread, and the caller blocks until it is
	 * closed on both paths.
	 */
	private static void showMessageImpl(
		final Window owner,
		final Object message,
		final String title,
		final Type type
	)
	{
		if ( NonInteractiveMode.on() ) return;

		if ( EventQueue.isDispatchThread() )
		{
			createAndShowDisplayer( owner, message, title, type );
		}
		else
		{
			try
			{
				// invokeAndWait rather than invokeLater, so a caller off the EDT waits for the
				// modal dialog just as one on the EDT does.
				EventQueue.invokeAndWait( new Runnable()
				{
					public void run()
					{
						createAndShowDisplayer( owner, message, title, type );
					}
				});
			}
			catch ( InterruptedException e )
			{
				// Restores the interrupt flag for code further up. The runnable is already queued,
				// so the dialog may still appear afterwards.
				Thread.currentThread().interrupt();
			}
			catch ( InvocationTargetException e )
			{
				// A failure inside the dialog code is logged with its real cause and is not passed
				// to the caller.
				ErrorLog.log(
					Alert.class,
					"An unpexpected error occurred",
					e.getCause()
				);
			}
		}
	}

	private static void createAndShowDisplayer(
		final Window owner,
		final Object message,
		final String title,
		final Type type
	)
	{
		new Displayer( owner, message, title, type ).run();
	}

	/**
	 * Displays a modal dialog with options for the user to choose from. The
	 * owning window is the AppWin.
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 * @param optionsType the options offered to the user
	 * @param defaultSelection option selected by default when the dialog is
	 * displayed (ignored in non-interactive mode)
	 * @return the option chosen by the user (or the default option in
	 *         non-interactive mode)
	 */
	public static Option ask(
		final String message,
		final String title,
		final Option optionsType,
		final Option defaultSelection
	)
	{
		return ask(
			UiUtils.getActiveFrame(),
			message,
			title,
			optionsType,
			defaultSelection,
			Type.QUESTION
		);
	}

	/**
	 * Displays a modal dialog with options for the user to choose from.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 * @param optionsType the options offered to the user
	 * @param defaultSelection option selected by default when the dialog is
	 * displayed (ignored in non-interactive mode)
	 * @return the option chosen by the user (or the default option in
	 *         non-interactive mode)
	 */
	public static Option ask(
		final Component ownerComponent,
		final String message,
		final String title,
		final Option optionsType,
		final Option defaultSelection
	)
	{
		return ask(
			ownerComponent,
			message,
			title,
			optionsType,
			defaultSelection,
			Type.QUESTION
		);
	}

	/**
	 * Displays a modal dialog with options for the user to choose from. The
	 * owning window is the AppWin.
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 * @param optionsType the options offered to the user
	 * @param defaultSelection option selected by default when the dialog is
	 * displayed (ignored in non-interactive mode); may be null if no option is
	 * selected by default
	 * @param messageType message type
	 * @return the option chosen by the user (or the default option in
	 *         non-interactive mode)
	 */
	public static Option ask(
		final String message,
		final String title,
		final Option optionsType,
		final Option defaultSelection,
		final Type messageType
	)
	{
		return ask(
			UiUtils.getActiveFrame(),
			message,
			title,
			optionsType,
			defaultSelection,
			messageType
		);
	}

	/**
	 * Displays a modal dialog with options for the user to choose from.
	 * @param ownerComponent ancestor window of the component is used as the
	 * owner window; may be null (in which case the AppWin is used as the
	 * owner)
	 * @param message message to display, may be null
	 * @param title title of the dialog
	 * @param optionsType the options offered to the user
	 * @param defaultSelection option selected by default when the dialog is
	 * displayed (ignored in non-interactive mode); may be null if no option is
	 * selected by default
	 * @param messageType message type
	 * @return the option chosen by the user (or the default option in
	 *         non-interactive mode)
	 */
	public static Option ask(
		final Component ownerComponent,
		final Object message,
		final String title,
		final Option optionsType,
		final Option defaultSelection,
		final Type messageType
	)
	{
		return UiThreadSupplier.call( new Supplier<Option>()
		{
			public Option get()
			{
				return askImpl(
					getOwnerWindow( ownerComponent ),
					message,
					title,
					optionsType,
					defaultSelection,
					messageType
				);
			}
		});
	}

	private static Option askImpl(
		final Window owner,
		final Object message,
		final String title,
		final Option optionsType,
		final Option defaultSelection,
		final Type messageType
	)
	{
		// The default is returned as is, so this is null when no default was given.
		if ( NonInteractiveMode.on() ) return defaultSelection;

		final OptionDisplayer displayer = new OptionDisplayer(
			owner,
			message,
			title,
			optionsType,
			defaultSelection,
			messageType
		);
		displayer.run();
		return displayer.getResult();
	}

	/**
	 * Turns arbitrary content into something JOptionPane can show. Strings become wrapped labels,
	 * scrollable components get a scroll pane, UiProviders become panels, and other objects are
	 * shown by their toString(). Null gets fixed placeholder text so the dialog is never empty.
	 */
	public static Object getDisplayMessage( final Object content )
	{
		final Object result;
		if ( content instanceof String )
		{
			result = getDisplayObjectFromString( (String) content );
		}
		else if ( content instanceof Component )
		{
			final Component c = (Component) content;
			// Scrollable components such as tables or lists get a scroll pane, so they can scroll
			// when larger than the dialog.
			if ( c instanceof Scrollable )
			{
				result = new JScrollPane( c );
			}
			else
			{
				result = content;
			}
		}
		else if ( content instanceof UiProvider )
		{
			result = InvisiblePanel.of( (UiProvider) content );
		}
		else if ( content != null )
		{
			result = content.toString();
		}
		else
		{
			result = "It was a dark and stormy night...";
		}
		return result;
	}

	private static Object getDisplayObjectFromString( final String content )
	{
		return USE_HTML ?
			new HtmlLabel( content, MAX_WIDTH ) :
			createTextArea( content );
	}

	private static Object createTextArea( final String text )
	{
		final JTextArea result = KongaTextArea.viewer( text );
		result.setColumns( 60 );

		final Document doc = result.getDocument();
		// Row count is the row of the last character plus 3 spare rows; if getRowNumber reports 4
		// for the end of the text, the area gets 7 rows.
		final int numLines = 3 + DocumentUtils.getRowNumber( result, doc.getLength() );
		result.setRows( numLines ); // extra room at the end

		System.out.println( result.getPreferredSize() );

		// Transparent and in the default text style, so the text looks like label text rather than
		// an input field.
		result.setOpaque( false );
		TextStyles.DefaultText.makeOver( result );
		result.setBorder( new LineBorder( Color.BLACK ) );

		final JScrollPane scroll = new JScrollPane(
			result,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);
		scroll.setBorder( null );
		return result;
	}

	/**
	 * A Window is used as is, and any other component maps to its ancestor window. Null, or a
	 * component not yet inside a window, falls back to the active frame.
	 */
	private static Window getOwnerWindow( final Component ownerComponent )
	{
		final Window result;
		if ( ownerComponent instanceof Window )
		{
			result = (Window) ownerComponent;
		}
		else
		{
			// get ancestor window, or AppWin frame if owner component is null
			Window w = null;
			if ( ownerComponent != null )
			{
				w = SwingUtilities.getWindowAncestor( ownerComponent );
			}

			result = w != null ? w : UiUtils.getActiveFrame();
		}
		return result;
	}


	/**
	 * The message is converted in the constructor. Displayers are only created from
	 * createAndShowDisplayer, which always runs on the event-dispatching thread, so Swing
	 * components are built there.
	 */
	private static class Displayer implements Runnable
	{
		private final Window owner;
		private final Object message;
		private final String title;
		private final Type type;

		public Displayer( final Window owner, final Object content, final String title, final Type type )
		{
			super();

			this.owner = owner;

			this.message = getDisplayMessage( content );

			this.title = title;
			this.type = type;
		}

		public void run()
		{
			JOptionPane.showMessageDialog( owner, message, title, type.getOptionPaneValue() );
		}
	}

	/**
	 * Shows the option dialog and keeps the translated choice; getResult is null until run has
	 * finished.
	 */
	private static class OptionDisplayer implements Runnable
	{
		private final Window owner;
		private final String title;
		private final Object message;
		private final Option options;
		private final Option initial;
		private final Type type;
		private Option selected;

		public OptionDisplayer( final Window owner, final Object content,
								final String title, final Option options,
								final Option initial, final Type type )
		{
			super();

			this.owner = owner;

			this.message = getDisplayMessage( content );

			this.title = title;
			this.options = options;
			this.initial = initial;
			this.type = type;
		}

		public void run()
		{
			// With an options array, JOptionPane returns the index of the pressed button or
			// CLOSED_OPTION. translateSelection relies on indices 0, 1 and 2 being equal to
			// YES_OPTION, NO_OPTION and CANCEL_OPTION. A null icon lets the look and feel pick the
			// icon for the message type.
			final int selection = JOptionPane.showOptionDialog(
				owner,
				message,
				title,
				options.getOptionPaneValue(),
				type.getOptionPaneValue(),
				null,
				options.toArray(),
				initial
			);
			// For example, in OK_CANCEL the second button (index 1) arrives as NO_OPTION and maps
			// to CANCEL.
			selected = options.translateSelection( selection );
		}

		public Option getResult()
		{
			return selected;
		}
	}


	/**
	 * Type of alert message.
	 */
	public enum Type
	{
		/**
		 * Each type pairs a JOptionPane message type with an icon for custom dialogs. PLAIN has no
		 * icon, so ChoiceMessage shows none for it.
		 */
		INFORMATION( JOptionPane.INFORMATION_MESSAGE, AlertIcons.INFO ),
		WARNING( JOptionPane.WARNING_MESSAGE, AlertIcons.WARNING ),
		ERROR( JOptionPane.ERROR_MESSAGE, AlertIcons.ERROR ),
		PLAIN( JOptionPane.PLAIN_MESSAGE, null ),
		QUESTION( JOptionPane.QUESTION_MESSAGE, AlertIcons.QUESTION );

		private final int value;
		private final Icon icon;

		public Icon getIcon()
		{
			return icon;
		}

		int getOptionPaneValue()
		{
			return value;
		}

		private Type( final int optionPaneValue, final Icon icon )
		{
			this.value = optionPaneValue;
			this.icon = icon;
		}
	}


	/**
	 * Options that can be offered to the user in a dialog.
	 */
	public enum Option
	{
		/**
		 * Single options carry a localized button label. Set options have a null label and only
		 * describe which buttons appear; toString falls back to the constant name for them.
		 */
		YES( UiResourceBundle.getString( "Yes" ) ),
		NO( UiResourceBundle.getString( "No" ) ),
		CANCEL( UiResourceBundle.getString( "Cancel" ) ),
		OK( UiResourceBundle.getString( "Ok" ) ),
		CONTINUE( UiResourceBundle.getString( "Continue" ) ),

		// option sets offered together in a single dialog
		YES_NO( null ),
		YES_NO_CANCEL( null ),
		OK_CANCEL( null ),
		CONTINUE_CANCEL( null );

		private final String display;

		private Option( final String display )
		{
			this.display = display;
		}

		/**
		 * Called on the set option that was shown. It maps the returned button index back to a
		 * single option and throws for any value it does not know.
		 */
		Option translateSelection( final int selection )
		{
			final Option result;
			switch ( selection )
			{
			case JOptionPane.CLOSED_OPTION:
				// closing the dialog counts as cancel where cancel is offered, otherwise as no
				if ( this == OK_CANCEL || this == YES_NO_CANCEL || this == CONTINUE_CANCEL )
				{
					result = CANCEL;
				}
				else
				{
					result = NO;
				}
				break;

			case JOptionPane.YES_OPTION:
				// The first button is OK in OK_CANCEL, Continue in CONTINUE_CANCEL, the option
				// itself for a single option, and Yes otherwise.
				if ( this == OK_CANCEL )
				{
					result = OK;
				}
				else if ( this == CONTINUE_CANCEL )
				{
					result = CONTINUE;
				}
				else
				{
					result = ( display != null ) ? this : YES;
				}
				break;

			case JOptionPane.NO_OPTION:
				// In the two-button cancel sets, the second button is Cancel.
				if ( this == OK_CANCEL || this == CONTINUE_CANCEL )
				{
					result = CANCEL;
				}
				else
				{
					result = NO;
				}
				break;

			// Index 2 exists only for the third button of YES_NO_CANCEL.
			case JOptionPane.CANCEL_OPTION:
				result = CANCEL;
				break;

			default:
				throw new IllegalStateException(
					"I do not know how to translate the JOptionPane return value " +
					selection +
					" to an Option"
				);
			}
			return result;
		}

		/**
		 * True only for the options on first buttons; NO, CANCEL and the set options are never
		 * affirmative.
		 */
		public boolean isAffirmative()
		{
			return this == YES || this == OK || this == CONTINUE;
		}

		@Override
		public String toString()
		{
			return ( display != null ) ? display : super.toString();
		}

		/**
		 * Button order here must match translateSelection, which reads the chosen index back as
		 * YES_OPTION, NO_OPTION or CANCEL_OPTION. A single option yields a one-button array.
		 */
		public Option[] toArray()
		{
			final Option[] result;
			switch ( this )
			{
			case YES_NO:
				result = new Option[] { YES, NO };
				break;

			case YES_NO_CANCEL:
				result = new Option[] { YES, NO, CANCEL };
				break;

			case OK_CANCEL:
				result = new Option[] { OK, CANCEL };
				break;

			case CONTINUE_CANCEL:
				result = new Option[] { CONTINUE, CANCEL };
				break;

			default:
				result = new Option[] { this };
			}
			return result;
		}

		int getOptionPaneValue()
		{
			final int result;
			switch ( this )
			{
			case YES_NO:
				result = JOptionPane.YES_NO_OPTION;
				break;

			case YES_NO_CANCEL:
				result = JOptionPane.YES_NO_CANCEL_OPTION;
				break;

			// Both cancel sets share one option type; the options array supplies their labels.
			case OK_CANCEL:
			case CONTINUE_CANCEL:
				result = JOptionPane.OK_CANCEL_OPTION;
				break;

			case OK:
			case CONTINUE:
				result = JOptionPane.YES_OPTION;
				break;

			case YES:
				result = JOptionPane.YES_OPTION;
				break;

			case NO:
				result = JOptionPane.NO_OPTION;
				break;

			case CANCEL:
				result = JOptionPane.CANCEL_OPTION;
				break;

			default:
				throw new IllegalStateException(
					"No corresponding option pane value exists for the option " +
					this + ". This is a programming error."
				);
			}
			return result;
		}
	}
}
