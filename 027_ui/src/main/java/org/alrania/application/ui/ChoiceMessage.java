/*
 * Shows a dialog with one button per enum choice and reports which button was clicked. The setters
 * configure the icon type, default button, cancel result and button sizing, and they take effect
 * only if called before show. show builds a new dialog on each call, and a button's action records
 * its choice and disposes the dialog. The result is read once setVisible returns, so if no button
 * has set it yet, the cancel choice is returned, possibly null.
 */
package org.alrania.application.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Displays a message and gives the user a choice among several options.
 * @param <T> the enum type of the choices
 */
public final class ChoiceMessage< T extends Enum< T > >
{
	private final Object message;
	private final String title;
	private final T[] choices;
	/**
	 * Only selects the icon: a null type, or PLAIN whose icon is null, gives no icon column.
	 */
	private Alert.Type type; // icon
	private T defaultChoice;
	private T choiceIfCancelled;
	/**
	 * Filled by createButtons when a button's choice matches defaultChoice; it is null when no
	 * choice matches.
	 */
	private Action defaultAction;
	private T selected;

	private KongaDialog dialog;

	private boolean forceButtonsToHaveSameSize;

	public ChoiceMessage( final Object message, final String title, final T[] choices )
	{
		super();

		this.message = message;
		this.title = title;
		this.choices = choices;
	}

	public ChoiceMessage( final Object message, final String title, final Class< T > clazz )
	{
		this( message, title, clazz.getEnumConstants() );
	}

	public void setType( final Alert.Type type )
	{
		this.type = type;
	}

	public void setDefaultChoice( final T choice )
	{
		this.defaultChoice = choice;
	}

	public void setChoiceIfCancelled( final T choiceIfCancelled )
	{
		this.choiceIfCancelled = choiceIfCancelled;
	}

	public void setForceButtonsToHaveSameSize( final boolean forceButtonsToHaveSameSize )
	{
		this.forceButtonsToHaveSameSize = forceButtonsToHaveSameSize;
	}

	public T show( final Component ownerComponent )
	{
		// Seed with the cancel choice: only a button action overwrites it, so closing the window
		// any other way returns choiceIfCancelled.
		selected = choiceIfCancelled;
		// Cleared before createDialog refills it through createButtons, so a default from an
		// earlier show cannot leak in. setDefaultButton therefore has to run after createDialog.
		defaultAction = null;
		dialog = createDialog( ownerComponent );
		setDefaultButton();
		displayDialog();
		return selected;
	}

	private void displayDialog()
	{
		dialog.pack();
		dialog.setLocationRelativeTo( null );
		dialog.setVisible( true );
	}

	private void setDefaultButton()
	{
		if ( defaultAction != null )
		{
			UiUtils.makeDefaultButton( dialog.getContentPane(), defaultAction );
		}
	}

	private KongaDialog createDialog( final Component ownerComponent )
	{
		final BorderLayoutBuilder b = new BorderLayoutBuilder( 0, 10 ).withEmptyBorder( 10 );
		b.center( Alert.getDisplayMessage( message ) );
		b.west( layoutTypeIcon() );
		b.south( layoutButtons() );

		// A component that is not inside any window has a null ancestor, which is then passed to
		// the dialog as its owner.
		final Window owner = ownerComponent != null ?
			SwingUtilities.getWindowAncestor( ownerComponent ) :
			UiUtils.getActiveWindow();
		final KongaDialog dialog = new KongaDialog( owner, title );
		b.asContentPaneFor( dialog );
		return dialog;
	}

	private Object layoutTypeIcon()
	{
		Object result = null;
		if ( type != null )
		{
			final Icon icon = type.getIcon();
			if ( icon != null )
			{
				final JLabel label = new JLabel( icon );
				label.setVerticalAlignment( SwingConstants.TOP );
				result = label;
			}
		}
		return result;
	}

	private Object layoutButtons()
	{
		final JButton[] buttons = createButtons();
		return forceButtonsToHaveSameSize ?
				getFixedSizeButtonLayout( buttons ) :
				getVariableSizeButtonLayout( buttons );
	}

	private Object getVariableSizeButtonLayout( final JButton[] buttons )
	{
		return Horizontal.box().glue().addAllWithSpace( 10, buttons );
	}

	private Object getFixedSizeButtonLayout( final JButton[] buttons )
	{
		return Horizontal.Align.east( Horizontal.grid().of( (Object[]) buttons ).withHGap( 10 ) );
	}

	private JButton[] createButtons()
	{
		// Buttons follow the order of choices; with the Class constructor this is the enum
		// declaration order.
		final JButton[] buttons = new JButton[ choices.length ];
		for ( int i = 0; i < choices.length; i++ )
		{
			final ButtonAction a = new ButtonAction( choices[ i ] );
			buttons[ i ] = new KongaButton( a );
			// If choices lists the default more than once, the last matching button becomes the
			// default.
			if ( choices[ i ] == defaultChoice )
			{
				defaultAction = a;
			}
		}
		return buttons;
	}

	private class ButtonAction extends AbstractAction
	{
		private final T choice;

		public ButtonAction( final T choice )
		{
			// The button label is the choice's toString, so an enum can override toString to
			// supply display text.
			super( choice.toString() );
			this.choice = choice;
		}

		@Override
		public void actionPerformed( final ActionEvent e )
		{
			// Record the choice before disposing, because show reads selected after the dialog
			// closes.
			selected = choice;
			dialog.dispose();
		}
	}
}
