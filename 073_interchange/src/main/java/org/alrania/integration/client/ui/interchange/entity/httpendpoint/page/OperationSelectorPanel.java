/*
 * Builds the "Operations To Trigger" section of an HTTP endpoint page: a table of the operations
 * held in a ResponseModel, with add, edit and remove buttons beneath it. The panel keeps no
 * operation list of its own, and every change goes through responseModel, which the OperationTable
 * listens to. setExplorerSupport must be called before adding can work, because it supplies the
 * project that enables the add action and the lookup the table uses for names and icons. It also
 * installs a ProjectChangeHandler that drops deleted operations and repaints on renames or
 * validation, and dispose undoes that handler.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.selector.ExistingEntitySelectionUi;
import org.alrania.integration.client.ui.entity.selector.ExistingEntityTreeSelectionUi;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.httpendpoint.TriggerableOperationFilter;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.SelectionAction;

final class OperationSelectorPanel implements UiProvider, Disposable {

	/**
	 * Child input panel that the constructor registers with the caller's panel, so the caller sees
	 * this section as part of its inputs; dispose disposes it.
	 */
	private final InputPanel panel = new InputPanel();

	private final ResponseModel responseModel;

	private final OperationTable table;

	private final AddOperationAction addAction = new AddOperationAction();
	private final SelectionAction removeAction;
	private final EditOperationAction editAction = new EditOperationAction();

	private IntegrationProject project;
	private EntityExplorerSupport explorerSupport;
	private ProjectChangeHandler projectChangeHandler;

	private boolean readOnly;

	/**
	 * panel may be null, and then this section's input panel is left unattached. removeAction and
	 * table are built here because both need responseModel, and the table is given all three
	 * actions so it can bind them to its selection, keys and context menu.
	 */
	public OperationSelectorPanel(InputPanel panel, ResponseModel responseModel) {
		this.responseModel = responseModel;
		removeAction = new RemoveOperationAction(responseModel);
		table = new OperationTable(responseModel, addAction, editAction, removeAction);

		if (panel != null) {
			panel.addInputPanel(this.panel);
		}
	}

	/**
	 * The handler exists only once setExplorerSupport has run; uninstalling it removes the
	 * property, validation and project listeners it registered.
	 */
	public void dispose() {
		panel.dispose();
		if (projectChangeHandler != null) {
			projectChangeHandler.uninstall(project);
		}
	}

	public void decorate(UiCanvas canvas) {
		BoxBuilder buttonRow = BoxBuilder.horizontal();
		// Add and edit sit together on the left with 10 pixels between them, and the glue pushes
		// remove to the right end of the row.
		buttonRow.addAllWithSpace(10, addAction, editAction).glue().add(removeAction);

		new BorderLayoutBuilder(0, 5)
			.center(table)
			.south(buttonRow)
			.withBorder(StyleSheet.getDefaultTitleBorder("Operations To Trigger"))
			.decorate(canvas);
	}

	public void requestFocus() {
		table.requestFocus();
	}

	/**
	 * Switching projects uninstalls the old handler first, so listeners do not pile up on a
	 * project that is no longer shown. explorerSupport must not be null, since getProject is
	 * called on it directly.
	 */
	public void setExplorerSupport(EntityExplorerSupport explorerSupport) {
		if (project != null) {
			projectChangeHandler.uninstall(project);
		}

		this.explorerSupport = explorerSupport;
		project = explorerSupport.getProject();
		projectChangeHandler = new ProjectChangeHandler(project);

		addAction.setProject(project);
		editAction.setExplorerSupport(explorerSupport);
		// The project's item lookup lets the table turn operation IDs into names and validation
		// icons.
		setOperationLookup(project.getItemLookup());
	}

	public void setOperationLookup(IntegrationEntityLookup operationLookup) {
		table.setOperationLookup(operationLookup);
	}

	/**
	 * Starts disabled and becomes enabled only once a non-null project is set.
	 */
	private final class AddOperationAction extends AbstractAction {

		private IntegrationProject project;

		public AddOperationAction() {
			super("Add Operation...");
			setEnabled(false);
		}

		public void setProject(IntegrationProject project) {
			this.project = project;
			setEnabled(project != null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// readOnly is checked when the action fires; it does not disable the action.
			if (project == null || readOnly) {
				return;
			}

			// The receiver ignores a null operation; any other chosen operation is added to
			// responseModel.
			createSelector().select(new Receiver<Operation>() {

				public void handle(Operation operation) {
					if (operation != null) {
						responseModel.addOperation(operation);
					}
				}
			});
		}

		/**
		 * The tree offers only operations passing OperationSelectionFilter, plus a create-new
		 * action whose callback also adds the newly created operation.
		 */
		private ExistingEntitySelectionUi<Operation> createSelector() {
			ExistingEntityTreeSelectionUi<Operation> selectionUi =
				new ExistingEntityTreeSelectionUi<Operation>(project, Operation.class, EntityType.Operation);
			selectionUi.setFilter(new OperationSelectionFilter());
			selectionUi.setCreateNewItemAction(explorerSupport.getCreateNewEntityAction(
				EntityType.Operation,
				Request.Source.OTHER,
				new AddOperationCallback()));
			return selectionUi;
		}
	}

	/**
	 * After a new operation is inserted into the project, the work is posted with invokeLater, so
	 * it runs later on the Swing event thread rather than inside the insertion call; it adds the
	 * operation and then opens its page.
	 */
	private class AddOperationCallback extends UiEntityFactoryCallback.Adapter {

		@Override
		public void postProjectInsertion(final IntegrationEntity entity) {
			EventQueue.invokeLater(new Runnable() {

				public void run() {
					Operation operation = (Operation)entity;
					responseModel.addOperation(operation);
					explorerSupport.openPageFor(operation);
				}
			});
		}
	}

	/**
	 * Hides operations that cannot be triggered and those already in responseModel, so one
	 * operation is not offered twice. The cast runs only after the trigger filter passes, because
	 * && short-circuits.
	 */
	private final class OperationSelectionFilter implements EntityFilter {

		public boolean apply(IntegrationEntity entity) {
			return TriggerableOperationFilter.FILTER.apply(entity)
				&& !responseModel.contains(((Operation)entity).getID());
		}
	}

	/**
	 * Keeps the table in step with the project: deleted operations are removed from responseModel,
	 * and a "Name" change or a finished validation of an operation repaints the table so names and
	 * validation icons are redrawn.
	 */
	private final class ProjectChangeHandler extends ProjectListener.Adapter implements PropertyChangeListener, ValidationListener {

		private final ProjectPropertyChangeSupport changeSupport;

		public ProjectChangeHandler(IntegrationProject project) {
			changeSupport = new ProjectPropertyChangeSupport(project);
			changeSupport.addPropertyChangeListener("Name", this);
			changeSupport.addValidationListener(this);
			project.addProjectListener(this);
		}

		/**
		 * Callers pass the same project the handler was constructed with.
		 */
		public void uninstall(IntegrationProject project) {
			changeSupport.dispose();
			project.removeProjectListener(this);
		}

		@Override
		public void entitiesDeleted(IntegrationProjectEvent event) {
			// Only Operation entities are forwarded; other deleted entity types are ignored.
			for (IntegrationEntity entity : event.getEntities()) {
				if (entity instanceof Operation) {
					responseModel.operationWasDeleted(((Operation)entity).getID());
				}
			}
		}

		/**
		 * Only "Name" is registered, so every call here follows a rename.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			repaintTable();
		}

		public void validationComplete(IntegrationData entity, ValidationResult result) {
			// Validation of other entity types is ignored, since the table draws only operation
			// icons.
			if (entity instanceof Operation) {
				repaintTable();
			}
		}

		private void repaintTable() {
			table.repaint();
		}
	}
}
