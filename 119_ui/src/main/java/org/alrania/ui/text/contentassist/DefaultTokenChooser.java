/*
 * Lets the user pick a token from a popup list. Each activate builds a fresh TokenChooserListUi
 * with this chooser's list factory and width settings. It shows the list on a later event-queue
 * turn and hands the pick to the receiver.
 */
package org.alrania.ui.text.contentassist;

import java.awt.EventQueue;

import javax.swing.text.JTextComponent;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.list.ListFactory;

public final class DefaultTokenChooser
	implements TokenChooser
{
	private ListFactory listFactory;
	private int maxWidth = 50;
	private boolean trackWidthOfTrigger;
	
	@Override
	public void activate(
		final CompletionContext context,
		final JTextComponent text,
		final CompletionToken[] tokens,
		final Receiver<CompletionToken> completionReceiver
	)
	{
		final TokenChooserListUi ui = new TokenChooserListUi( text, completionReceiver );
		ui.setAutoSelectFirstToken( true );
		ui.setListFactory( listFactory );
		ui.setTrackWidthOfTrigger( trackWidthOfTrigger );
		ui.setMaxWidth( maxWidth );
		// Display is deferred with invokeLater, so activate returns before the list appears.
		EventQueue.invokeLater( new Runnable() {
			@Override
			public void run() {
				ui.display( context, tokens );
			}
		} );
	}
	
	public void setListFactory( ListFactory listFactory ) {
		this.listFactory = listFactory;
	}
	
	public void setMaxWidth( int value ) {
		// Zero or negative widths fall back to the default of 50.
		this.maxWidth = value > 0 ? value : 50;
	}
	
	public void setTrackWidthOfTrigger( boolean value ) {
		trackWidthOfTrigger = value;
	}
}
