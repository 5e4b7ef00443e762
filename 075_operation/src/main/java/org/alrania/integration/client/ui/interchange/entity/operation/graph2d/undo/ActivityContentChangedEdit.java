/*
 * Records a change of the entity that one activity in an operation's pipeline refers to, so it can
 * be undone and redone. The edit keeps only ids and a position, never the pipeline or activity
 * objects. Each undo or redo finds the operation's node in the controller's graph model, takes
 * that node's pipeline and picks the activity at the stored position. It then sets that activity's
 * content to the previous or the new entity id. If any step finds nothing, the user gets an error
 * alert and the content stays as it was.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityPosition;

public class ActivityContentChangedEdit extends AbstractUndoableEdit {

	private final OperationGraphController controller;
	private final OperationId operationId;
	private final PipelineActivityPosition activityPosition;
	private final IntegrationEntityId newContent;
	private final IntegrationEntityId previousContent;


	public ActivityContentChangedEdit(OperationGraphController controller,
									  OperationId operationId,
									  PipelineActivityPosition activityPosition,
									  IntegrationEntityId newContent,
									  IntegrationEntityId previousContent)
	{
		// Either content id may be null, but the two must differ; two nulls count as equal, so at
		// least one is always non-null, which getPresentationName relies on.
		sanityCheck(controller, operationId, activityPosition, newContent, previousContent);

		this.controller = controller;
		this.operationId = operationId;
		this.activityPosition = activityPosition;
		this.newContent = newContent;
		this.previousContent = previousContent;
	}

	@Override
	public void redo() throws CannotRedoException {
		// super.redo runs first so that a redo out of turn throws CannotRedoException before the
		// content is touched; undo follows the same order.
		super.redo();

		updateContent(this.newContent);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();

		updateContent(this.previousContent);
	}

	@Override
	public String getPresentationName() {
		EntityType entityType;
		// The entity type names the change; the new content is preferred, and the previous one is
		// used when the new content is null.
		if (this.newContent != null) {
			entityType = this.newContent.getEntityType();
		} else if (this.previousContent != null) {
			entityType = this.previousContent.getEntityType();
		} else {
			throw new RuntimeException("This is impossible. Impossible, I say!");
		}

		return GraphResources.format("ActivityContentChangeEdit", entityType);
	}

	private void updateContent(IntegrationEntityId newContent) {
		EntityActivity activity = locateActivity();
		if (activity == null) {
			return;
		}

		activity.setContent(newContent, this.controller.getProject().getItemLookup());
	}

	/**
	 * Returns null after alerting when the operation is gone or the activity at the position is
	 * not an EntityActivity; a null activity also fails the instanceof test.
	 */
	private EntityActivity locateActivity() {
		OperationPipeline pipeline = locatePipeline();
		if (pipeline == null) {
			notUndoable();
			return null;
		}

		PipelineActivity activity = pipeline.getActivityAtPosition(this.activityPosition);
		if (activity instanceof EntityActivity) {
			return (EntityActivity) activity;
		} else {
			notUndoable();
			return null;
		}
	}

	private OperationPipeline locatePipeline() {
		// Compares the id of each node's wrapped activity with operationId; the first match wins,
		// and null means no operation node in the graph has that id.
		java.util.List<OperationWrapperNode> opNodes = this.controller.getGraph().getModel().getOperationNodes();
		for (OperationWrapperNode opNode : opNodes) {
			IntegrationEntityId activityId = opNode.getDataObject().getActivity().getID();
			if (this.operationId.equals(activityId)) {
				return opNode.getPipeline();
			}
		}
		return null;
	}

	private void notUndoable() {
		Alert.error("This change cannot be undone/redone.", "Undo/Redo Failed");
	}


	private static void sanityCheck(OperationGraphController controller, OperationId operationId,
									PipelineActivityPosition activityPosition, IntegrationEntityId newContent,
									IntegrationEntityId previousContent)
	{
		if (controller == null)
			throw new NullPointerException("controller");
		if (operationId == null)
			throw new NullPointerException("operationId");
		if (activityPosition == null)
			throw new NullPointerException("activityPosition");
		
		Preconditions.checkNotNull(controller, "controller");
		Preconditions.checkNotNull(operationId, "operationId");
		Preconditions.checkNotNull(activityPosition, "activityPosition");
		// Objects.equal treats two nulls as equal, so a pair of null contents is rejected here
		// too.
		Preconditions.checkArgument(!Objects.equal(newContent, previousContent), "newContent and previousContent cannot be the same");
	}
}
