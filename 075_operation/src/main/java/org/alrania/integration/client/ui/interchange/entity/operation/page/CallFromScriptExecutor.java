/*
 * Creates a Script project item that runs the given operation, but only if that operation can be
 * started in run mode; otherwise it shows an error alert. execute asks the nested Transform
 * whether the operation is supported and only then calls doTransform. Transform is a
 * ProjectItemTransform that targets Script entities. It fills the new script with a RunOperation
 * call for the operation's ID and suggests a name for the new item.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import com.google.common.base.Optional;

import org.alrania.application.ui.Alert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.operation.runner.OperationClientStartChecker;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.OperationExecutionMode;
import org.alrania.integration.data.script.ScriptConstants;

final class CallFromScriptExecutor implements CommandExecutor {
	private final Operation op;
	private final Transform transform;

	public CallFromScriptExecutor(UiEntityFactory entityFactory, Operation op) {
		this.op = op;
		this.transform = new Transform(entityFactory);
	}

	public void execute(String[] args) throws CommandException {
		// No destination folder is passed, and this Transform's isSupported never reads that
		// argument.
		if (transform.isSupported(op, Optional.<Folder> absent())) {
			transform.doTransform(op);
			return;
		}
		Alert.error("This operation cannot be started from a Script.", "Not Applicable");
	}

	private static class Transform extends ProjectItemTransform {
		public Transform(UiEntityFactory entityFactory) {
			super(entityFactory, EntityType.Script);
		}

		public boolean isSupported(IntegrationEntity operation,
				Optional<Folder> destinationFolder) {
			// Only Operation entities can be run, and this check guards the cast further down.
			if (!(operation instanceof Operation)) {
				return false;
			}
			OperationClientStartChecker checker;
			// A new checker in RUN mode is built on each call, so the answer always reflects the
			// operation's current state.
			checker = new OperationClientStartChecker(OperationExecutionMode.RUN);
			return checker.checkRunnableStatus((Operation) operation).isRunnable();
		}

		protected void configureDestination(IntegrationEntity operation,
				IntegrationEntity script) {
			final String scriptContent;
			// For example, an operation whose ID is 42 yields RunOperation("op.42").
			scriptContent = "RunOperation(\"op." + operation.getID() + "\")";
			final String wrappedContent;
			wrappedContent = ScriptConstants.wrapInTags(scriptContent);
			((Script) script).setScript(wrappedContent);
		}

		/**
		 * For example, an entity named "Load Orders" gives the suggested name "Run Load Orders".
		 */
		protected String getSuggestedNameOfNewItem(IntegrationEntity entity) {
			return "Run " + entity.getName();
		}
	}
}
