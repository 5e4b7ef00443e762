/*
 * Shows a collection validation result in a dialog with a bold caption, an info-text message and a
 * tree of the result. The dialog is shown either as an error alert or as a warning question.
 * showAsError and promptForWarning each build a new panel through createDisplay, so one instance
 * can be shown more than once.
 */
package org.alrania.integration.client.ui.deploy.validation;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.validation.EntityValidationResultDisplayerFactory;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.ui.layout.OneColumnPanel;

final class ResultDisplayer 
{
	
	private final EntityCollectionValidationResult resultToDisplay;
	private final String title;
	private final String caption;
	private final String message;
	
	
	
	ResultDisplayer (
		final EntityCollectionValidationResult resultToDisplay,
		final String title,
		final String caption,
		final String message)
	{
		this.resultToDisplay = resultToDisplay;
		this.title = title;
		this.caption = caption;
		this.message = message;
	}
	
	
	
	void showAsError()
	{
		Alert.message (null, createDisplay(), title, Alert.Type.ERROR);
	}
	
	
	
	boolean promptForWarning ()
	{
		return Ask.yesNoOrCancel (
			null, 
			createDisplay(), 
			title, 
			Alert.Option.YES, 
			Alert.Type.WARNING).isYes();
	}
	
	
	
	private Object createDisplay ()
	{
		final OneColumnPanel panel = new OneColumnPanel();
		panel.setFillNone();

		createAndAddMessageArea (panel);
		createAndAddResultArea (panel);

        return panel;
	}

	
	
	private void createAndAddMessageArea (final OneColumnPanel panel)
	{
		final int PADDING = 5;
		
		// The caption is padded on all four sides by 5.
		panel.withInsets (PADDING, PADDING, PADDING, PADDING);
		panel.add (TextStyles.DefaultBold.makeLabel (caption));
		// The message has no padding below it. The result tree then starts only 3 below the
		// message instead of 5, which keeps the two close together.
		panel.withInsets (PADDING, PADDING, 0, PADDING);
		panel.add (TextStyles.InfoText.makeLabel (message));
	}
	
	

	private void createAndAddResultArea (final OneColumnPanel panel)
	{
		final int PADDING = 5;
		
		panel.withInsets (3, PADDING, PADDING, PADDING);
		panel.fillOut (
			EntityValidationResultDisplayerFactory.newTreeDisplayer ( 
				resultToDisplay));
	}
	
}
