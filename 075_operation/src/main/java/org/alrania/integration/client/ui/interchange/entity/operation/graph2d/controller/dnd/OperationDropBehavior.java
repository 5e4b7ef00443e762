/*
 * Decides what happens when something is dropped on an operation node in the graph: a schedule is
 * assigned to the operation, an operation or email message is linked as the next step along a
 * chosen route, and anything else is passed to a FileDropBehavior. DropFilter gates entity drags,
 * and each entity drop records the node to select afterwards in newSelection. Linking a next step
 * needs change permission from the controller and a route type chosen through RouteTypeSelector.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import com.google.common.collect.Lists;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.RouteTypeSelector;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.NextOperationFilter;
import org.alrania.integration.data.entity.operation.flow.OperationFlowActivity;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.graph.node.AbstractGraphNode;

final class OperationDropBehavior extends DropBehavior {

	private final OperationGraphController controller;
	private final OperationGraph2D graph;
	private final OperationWrapperNode node;
	/**
	 * Rules for which dragged entities may drop here; see DropFilter.
	 */
	private final EntityFilter dropFilter;
	/**
	 * Fallback for drops that carry no entity, built for the same operation node.
	 */
	private final FileDropBehavior fileDrop;
	private Collection<?> newSelection;

	public OperationDropBehavior(OperationGraphController controller, OperationWrapperNode node) {
		this.controller = controller;
		this.node = node;
		this.graph = controller.getGraph();
		this.dropFilter = new DropFilter();
		this.fileDrop = new FileDropBehavior(controller, node);
	}

	@Override
	public boolean handleDrop(DropTargetDropEvent event) {
		// A null result, as for a file drop that carries no entity, falls through to the file
		// branch.
		IntegrationEntity dropped = getDroppedEntity(event);
		boolean process = false;
		if (dropped instanceof Schedule) {
			process = handleScheduleDrop(dropped);
		}
		else if (dropped instanceof OperationFlowActivity) {
			process = handleOperationActivityDrop((OperationFlowActivity)dropped);
		}
		else {
			process = fileDrop.handleDrop(event);
		}
		return process;
	}

	@Override
	public Collection<?> getNewSelection() {
		return newSelection;
	}

	private boolean handleScheduleDrop(IntegrationEntity entity) {
		Schedule schedule = (Schedule)entity;
		// On success the operation node itself becomes the selection; on failure nothing is
		// selected.
		boolean scheduleIsSet = controller.setSchedule(node, schedule);
		if (scheduleIsSet) {
			newSelection = Lists.newArrayList(node);
		}
		else {
			newSelection = null;
		}
		return scheduleIsSet;
	}

	private boolean handleOperationActivityDrop(OperationFlowActivity activity) {
		boolean addWorked = false;
		// Target node to select after linking; it shadows the field, which is why the field is
		// read as this.node below.
		AbstractGraphNode node = null;
		// Nothing is asked or changed unless the controller allows changes to this operation.
		if (controller.isChangeAllowed(this.node)) {
			RouteType type = selectRouteType(activity);
			// A null route type leaves addWorked false, so nothing is linked and the selection is
			// cleared.
			if (type != null) {
				if (activity instanceof Operation) {
					addWorked = controller.setNextOperation(this.node, (Operation)activity, type);
					node = controller.getGraph().getModel().getOperationNode((Operation)activity);
				}
				else if (activity instanceof EmailMessage) {
					addWorked = controller.setNextEmail(this.node, (EmailMessage)activity, type);
					node = controller.getGraph().getModel().getEmailNode((EmailMessage)activity);
				}
				else {
					// Only Operation and EmailMessage can be linked; any other flow activity ends
					// here with an exception.
					throw new IllegalStateException("Unexpected operation flow activity: " + activity);
				}
			}
		}

		// Selection is set only when linking worked and the graph model has a node for the target.
		if (addWorked && node != null) {
			newSelection = Lists.newArrayList(node);
		}
		else {
			newSelection = null;
		}

		return addWorked;
	}

	@Override
	public boolean isDropAllowed(DropTargetDragEvent dragEvent) {
		// Allowed when either the dragged entity passes DropFilter or a single file can start the
		// operation.
		return isEntityDropAllowed(dragEvent) || fileDrop.isDropAllowed(dragEvent);
	}

	private boolean isEntityDropAllowed(DropTargetDragEvent dragEvent) {
		IntegrationEntity droppedEntity = getDraggedEntity(dragEvent);
		return dropFilter.apply(droppedEntity);
	}

	private RouteType selectRouteType(OperationFlowActivity activity) {
		// Chooses, through a RouteTypeSelector owned by the graph's window, the route from this
		// node's activity to the dropped one.
		return new RouteTypeSelector(graph.getWindowOwner())
				.select(node.getDataObject().getActivity(), (IntegrationEntity)activity);
	}

	/**
	 * Entity rules: a schedule only if the operation is schedulable, an operation only if
	 * NextOperationFilter accepts it, an email message only if the pipeline type supports email
	 * notifications, and a script never; null or other entities are refused, and an unknown flow
	 * activity throws.
	 */
	private final class DropFilter implements EntityFilter {

		private final EntityFilter opFilter = new NextOperationFilter();

		@Override
		public boolean apply(IntegrationEntity entity) {
			if (entity instanceof Schedule) {
				return acceptsSchedules();
			}
			else if (entity instanceof OperationFlowActivity) {
				return isDroppable((OperationFlowActivity)entity);
			}
			return false;
		}

		private boolean acceptsSchedules() {
			return node.getDataObject().isSchedulable();
		}

		private boolean isDroppable(OperationFlowActivity operationGraphItem) {
			if (operationGraphItem instanceof Operation) {
				Operation op = (Operation)operationGraphItem;
				return opFilter.apply(op);
			}
			else if (operationGraphItem instanceof EmailMessage) {
				return node.getDataObject().getPipeline().getType().isEmailNotificationsSupported();
			}
			else if (operationGraphItem instanceof Script) {
				return false;
			}
			else {
				throw new IllegalStateException("Unexpected OperationFlowActivity: " + operationGraphItem);
			}
		}

	}

}
