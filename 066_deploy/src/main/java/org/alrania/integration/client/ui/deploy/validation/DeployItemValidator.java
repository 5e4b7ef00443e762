/*
 * Decides whether a batch of items may be deployed by validating every item against one project
 * and acting on the combined result. validate takes the project from the first item. validateImpl
 * gathers each item's result into one collection result. validateItems then chooses: a fatal
 * result shows an error dialog and blocks the deploy. A warning-only result is cut down to its
 * warnings and passed to the injected strategy. Any other result allows the deploy.
 */
package org.alrania.integration.client.ui.deploy.validation;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.util.Collection;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.ProjectValidationContext;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.DataValidationUtils;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.EntityCollectionValidationResultBuilder;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Validates items prior to deploying them.
 * 
 */
public final class DeployItemValidator 
{
	
	private final ValidationWarningDeployStrategy warningsStrategy;
	
	
	
	public DeployItemValidator (final ValidationWarningDeployStrategy warningsStrategy)
	{
		Preconditions.checkNotNull (warningsStrategy, "warningsStrategy");
		this.warningsStrategy = warningsStrategy;
	}



	public boolean validate (final Collection<IntegrationEntity> items)
	{
		// A null or empty collection means there is nothing to check, so it returns true without
		// looking up a project.
		if (items != null && !items.isEmpty())
		{
			final ManagedProject project = getProject (items);
			return validateItems (project, items);
		}
		
		return true;
	}
	
	
	
	private ManagedProject getProject (final Collection<IntegrationEntity> items)
	{
		assert items != null && !items.isEmpty();
		// The first item's project is used for the whole batch, and the other items are not
		// compared against it.
		return ProjectUtils.getManagedProject (items.iterator().next());
	}
	
	
	
	private boolean validateItems (
		final ManagedProject project, 
		final Collection<IntegrationEntity> itemsToDeploy)
	{
		final EntityCollectionValidationResult result = validateImpl (project, itemsToDeploy);
		
		// Fatal is checked before WARNING, so a result with both errors and warnings blocks the
		// deploy without asking the strategy.
		if (result.isFatal())
		{
			showInvalidItems (result);
			return false;
		}
		
		if (result.status() == ValidationStatus.WARNING)
		{
			final EntityCollectionValidationResult onlyWarnings = 
				DataValidationUtils.extractWarningsOnly (result);
			
			return warningsStrategy.allowDeploy (onlyWarnings);
		}
		
		return true;
	}
	
	
	
	//validate all the items that we're about to deploy
	private EntityCollectionValidationResult validateImpl (
		final ManagedProject project, 
		final Collection<IntegrationEntity> itemsToDeploy)
	{
		final EntityCollectionValidationResultBuilder builder =
			new EntityCollectionValidationResultBuilder();
		
		// One context is shared by every item in the batch.
		final ProjectValidationContext context = new ProjectValidationContext (project);
		
		for (final IntegrationEntity item : itemsToDeploy)
		{
			builder.add (item, item.validate (context));
		}
		
		return builder.getResult();
	}



	private void showInvalidItems (final EntityCollectionValidationResult errors)
	{
		final String title = Strings.get ("Deploy.Validation.Validator.ErrorTitle");
		final String caption = Strings.get ("Deploy.Validation.Validator.ErrorCaption");
		final String message = Strings.get ("Deploy.Validation.Validator.ErrorMessage");
		
		// The error dialog is queued on the Swing event thread. validateItems returns false at
		// once and does not wait for the dialog to close.
		EventQueue.invokeLater (new Runnable()
		{
			public void run()
			{
				new ResultDisplayer (errors, title, caption, message).showAsError();
			}
		});
	}
	
}
