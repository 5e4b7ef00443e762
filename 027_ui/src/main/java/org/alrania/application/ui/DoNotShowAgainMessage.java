package org.alrania.application.ui;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JCheckBox;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * A message that can be displayed in popup windows or as overlays and that
 * includes a check box allowing the user to conveniently turn the message off
 * in the user's preferences.
 */
public class DoNotShowAgainMessage
{
	private final Object message;
	private final String title;
	private final BooleanPreference pref;
	/**
	 * One check box for the life of the object, so its state from an earlier showing carries over.
	 */
	private final JCheckBox doNotShowAgainCheck;

	/**
	 * Creates a message.
	 * @param message the message to display
	 * @param title the title of the message
	 * @param doNotShowAgainPref preference that controls whether the message is shown
	 */
	public DoNotShowAgainMessage(
		final Object message,
		final String title,
		final BooleanPreference doNotShowAgainPref )
	{
		this.message = message;
		this.title = title;
		pref = doNotShowAgainPref;

		doNotShowAgainCheck = new KongaCheckBox(
			ApplicationResources.STRINGS.getString( "DoNotShowAgain" )
		);
	}

	/**
	 * Displays the message in a dialog box. The message is not displayed if the
	 * underlying preference is turned off.
	 * @param owner component used to determine the owner window
	 * @return true if the message was displayed, false otherwise
	 */
	public boolean showInDialog( final Component owner )
	{
		final boolean displayed;
		// True means show. Checking the box turns the preference off, and nothing here turns it
		// back on.
		if ( pref.get() )
		{
			Alert.message(
				owner,
				createUi(),
				title,
				Alert.Type.INFORMATION
			);
			// Alert.message blocks until the dialog is closed, so the check box is read after the
			// user's last change. In non-interactive mode it returns at once, and the preference
			// changes only if the box was already checked.
			updatePreference();
			displayed = true;
		}
		else
		{
			displayed = false;
		}
		return displayed;
	}

	/**
	 * Displays the message in a dialog box on the event-dispatching thread. The
	 * message is not displayed if the underlying preference is turned off.
	 * @param owner component used to determine the owner window
	 */
	public void showInDialogLater( final Component owner )
	{
		EventQueue.invokeLater( new Runnable() {
			public void run()
			{
				showInDialog( owner );
			}
		} );
	}

	/**
	 * Displays the message as an overlay. The message is not displayed if the
	 * underlying preference is turned off.
	 * @param overlayContainer where to display the overlay
	 * @return true if the message was displayed, false otherwise
	 */
	public boolean showAsOverlay( final OverlayContainer overlayContainer )
	{
		final boolean displayed;
		if ( pref.get() )
		{
			final OverlayAlert overlay = new OverlayAlert(
				createUi(),
				title
			)
			{
				@Override
				protected void onClosed()
				{
					// The overlay does not block, so the preference is read only when the overlay
					// closes.
					updatePreference();
				}
			};
			overlay.show( overlayContainer );
			displayed = true;
		}
		else
		{
			displayed = false;
		}
		return displayed;
	}

	/**
	 * Only ever turns the preference off; an unchecked box leaves it as it was.
	 */
	private void updatePreference()
	{
		final boolean disable = doNotShowAgainCheck.isSelected();
		if ( disable )
		{
			pref.set( false );
		}
	}

	private UiProvider createUi()
	{
		return new UiProvider()
		{
			@Override
			public void decorate( final UiCanvas canvas )
			{
				final OneColumnPanel c = new OneColumnPanel();
				c.setWeightX( 1.0 );
				// 20 pixels below the message, then the insets are reset so the check box gets
				// none.
				c.withInsets( 0, 0, 20, 0 );
				c.add( Alert.getDisplayMessage( message ) );
				c.withInsets( 0, 0, 0, 0 );
				c.add( doNotShowAgainCheck );
				c.decorate( canvas );
			}

			@Override
			public void requestFocus()
			{
				// Focus goes to the check box, not to the message.
				doNotShowAgainCheck.requestFocus();
			}
		};
	}
}
