/*
 * Deploys the integration entities that match a project path by handing them to DeployFacade
 * through the application worker. When nothing matches, a blank path falls back to the entity
 * shown in the active editor, while an unmatched non-blank path only shows an error alert.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.cli.CommandException;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A command executor that can deploy the objects that match a project path.
 * 
 * If a blank path is given, this deploys the object that is currently
 * displayed in the active editor.
 */
final class DeployPathExecutor extends AbstractProjectPathCommandExecutor {
	private final DeployFacade deployFacade;
	private final EditorService editorService;

	public DeployPathExecutor(CurrentProjectService currentProject,
			DeployFacade deployFacade, EditorService editorService) {
		super(currentProject);
		this.deployFacade = deployFacade;
		this.editorService = editorService;
	}

	@Override
	protected void processMatchingItems(Set<IntegrationEntity> items)
			throws CommandException {
		deployObjects(items);
	}

	/**
	 * Blank here follows StringUtils.isBlank, so null, empty or whitespace-only all count. An
	 * unmatched non-blank path is reported by alert and does not throw.
	 */
	@Override
	protected void noMatchingItems(String path) throws CommandException {
		if (StringUtils.isBlank(path)) {
			deployDisplayedObject();
		} else {
			Alert.error("Nothing matches the path \"" + path + "\".",
					"Path Not Found");
		}
	}

	/**
	 * Only an IntegrationEntityPage holds a deployable object. Any other editor, or no active
	 * editor at all because instanceof is false for null, ends the command with a
	 * CommandException.
	 */
	private void deployDisplayedObject() throws CommandException {
		Editor activeEditor = editorService.getActiveEditor();
		if (activeEditor instanceof IntegrationEntityPage) {
			IntegrationEntity object = ((IntegrationEntityPage) activeEditor)
					.getObject();
			deployObjects(Sets.newHashSet(object));
		} else {
			throw new CommandException("No object open to deploy.");
		}
	}

	/**
	 * The set is final so the anonymous runnable can capture it. Deployment is submitted to the
	 * application worker instead of running inside the command call.
	 */
	private void deployObjects(final Set<IntegrationEntity> items) {
		Application.getWorker().submitForParallel(
				new ApplicationWorker.SafeRunnable() {
					@Override
					public void run() {
						deployFacade.deploy(items);
					}
				});
	}
}
