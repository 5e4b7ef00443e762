/*
 * Builds a DeployItemValidator that asks the user in a dialog whether to deploy when validation
 * finds only warnings.
 */
package org.alrania.integration.client.ui.deploy.validation;

public final class DeployItemValidatorFactory 
{
	
	public static DeployItemValidator newPromptOnWarningValidator ()
	{
		final PromptingValidationWarningDeployStrategy deployStrategy =
			new PromptingValidationWarningDeployStrategy();
		
		return new DeployItemValidator (deployStrategy);
	}
	
	
	private DeployItemValidatorFactory() {}

}
