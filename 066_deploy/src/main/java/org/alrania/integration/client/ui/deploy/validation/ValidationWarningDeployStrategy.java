package org.alrania.integration.client.ui.deploy.validation;

import org.alrania.integration.data.validation.EntityCollectionValidationResult;

/**
 * Specifies what to do when we have an item which has validation results containing only warnings
 * 
 */
public interface ValidationWarningDeployStrategy 
{
	
	/**
	 * Called only when the result holds warnings and no fatal errors. Return true to deploy
	 * anyway.
	 */
	boolean allowDeploy (EntityCollectionValidationResult onlyHasWarnings);
	
	
	
	/**
	 * Fixed answers that never show a dialog: ALWAYS_REJECT stops every deploy with warnings, and
	 * ALWAYS_ALLOW lets every one through.
	 */
	public static final ValidationWarningDeployStrategy ALWAYS_REJECT =
		new ValidationWarningDeployStrategy()
		{
			public boolean allowDeploy (final EntityCollectionValidationResult onlyHasWarnings)
			{
				return false;
			}
		};

		
		
	public static final ValidationWarningDeployStrategy ALWAYS_ALLOW =
		new ValidationWarningDeployStrategy()
		{
			public boolean allowDeploy (final EntityCollectionValidationResult onlyHasWarnings)
			{
				return true;
			}
		};

}
