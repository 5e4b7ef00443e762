/*
 * Asks the user whether to go on with a deploy that has only warnings by showing them in a
 * yes/no/cancel dialog. Only a yes answer allows the deploy, so no and cancel both block it.
 */
package org.alrania.integration.client.ui.deploy.validation;

import org.alrania.integration.data.validation.EntityCollectionValidationResult;

public class PromptingValidationWarningDeployStrategy implements ValidationWarningDeployStrategy 
{
	
	public boolean allowDeploy (final EntityCollectionValidationResult onlyWarnings)
	{
		final String title = Strings.get ("Deploy.Validation.WarningPrompter.Title");
		final String caption = Strings.get ("Deploy.Validation.WarningPrompter.Caption");
		final String message = Strings.get ("Deploy.Validation.WarningPrompter.Message");
		return new ResultDisplayer (onlyWarnings, title, caption, message).promptForWarning();
	}
	
}
