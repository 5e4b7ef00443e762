/*
 * Builds and shows an about dialog whose title is formatted with the product name. A new
 * non-resizable dialog is created on each display call, owned by the active frame and filled with
 * the supplied UI. It has a single OK button that is both the default and the focused button.
 */
package org.alrania.application.ui;

import java.text.MessageFormat;

import javax.swing.JButton;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

/**
 * The about dialog.
 */
public final class AboutDialog
{
	private final UiProvider ui;

	/**
	 * Creates the about dialog.
	 * @param ui the dialog UI
	 */
	public AboutDialog( final UiProvider ui )
	{
		this.ui = ui;
	}

	/**
	 * Shows the dialog.
	 */
	public void display()
	{
		final KongaDialog dialog = createDialog();
		// Passing null centres the dialog on the screen rather than over its owner frame.
		dialog.setLocationRelativeTo( null );
		dialog.setVisible( true );
	}

	private KongaDialog createDialog()
	{
		final KongaDialog dialog = new KongaDialog(
			UiUtils.getActiveFrame(),
			lookupDialogTitle(),
			true
		);
		dialog.standardLayout( ui, KongaDialog.OK_ONLY );
		dialog.setResizable( false );
		final JButton okButton = dialog.getOKButton();
		dialog.getRootPane().setDefaultButton( okButton );
		dialog.setFocusedComponent( okButton );
		return dialog;
	}

	private static String lookupDialogTitle()
	{
		// The title resource is used as a MessageFormat pattern with the product name as argument
		// {0}, so literal apostrophes in it must be quoted by MessageFormat rules.
		return MessageFormat.format(
			ApplicationResources.STRINGS.getString( "AboutDialog.Title" ),
			ApplicationConfiguration.getProductName()
		);
	}

}
