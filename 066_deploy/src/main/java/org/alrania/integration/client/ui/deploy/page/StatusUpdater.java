/*
 * Drives a status label through a ProgressMessage, which writes the given prefix into the label
 * via a LabelAdapter. start turns on automatic message updates and clears the label's icon, and
 * stop turns them off. Both methods are synchronized, so calls from different threads cannot
 * overlap.
 */
package org.alrania.integration.client.ui.deploy.page;

import javax.swing.JLabel;

import org.alrania.ui.util.progress.ProgressMessage;
import org.alrania.ui.widget.LabelAdapter;

/**
 * Controls updating the status message label in the deployment status page.
 * 
 */
final class StatusUpdater 
{

	private final JLabel label;

	private final ProgressMessage message;



	public StatusUpdater (final JLabel label, final String prefix)
	{
		this.label = label;
		this.message = new ProgressMessage (
			prefix,
			new LabelAdapter (label));
	}



	public synchronized void start ()
	{
		message.setUpdateAutomatically (300);
		label.setIcon (null);
	}



	public synchronized void stop ()
	{
		message.stopAutomaticUpdate();
	}

}
