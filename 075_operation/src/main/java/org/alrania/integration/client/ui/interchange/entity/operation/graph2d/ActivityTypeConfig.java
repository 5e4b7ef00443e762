package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ContentProviderGate;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.CreateNewActivityContentAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.SelectExistingActivityContentAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

/**
 * Configuration on how to perform certain operations on an
 * {@link PipelineActivity activity} with a particular
 * {@link #getType()}.
 */
@ParametersAreNonnullByDefault
public abstract class ActivityTypeConfig {
	private final PipelineActivityType type;

	protected ActivityTypeConfig(PipelineActivityType type) {
		// A null type fails at construction.
		this.type = Preconditions.checkNotNull(type, "type");
	}

	public final PipelineActivityType getType() {
		return type;
	}

	public abstract Icon getSmallIcon();

	/**
	 * Creates a UI representation ("node") for the given activity
	 *
	 * @param activity the activity
	 * @param operationWrapperNode the operation wrapper node that
	 * the activity is connected to (a direct or indirect parent)
	 * @return newly created activity node
	 */
	public abstract PipelineActivityNode createNode(
			PipelineActivity activity,
			OperationWrapperNode operationWrapperNode);

	/**
	 * Returns this activity's content provider.
	 *
	 * @param controller operation graph controller
	 * @param wrapper the operation wrapper that the activity
	 * is connected to (a direct or indirect parent)
	 * @param activity the activity
	 * @return the activity's content provider, or {@code null}
	 * if the activity type does not support a content provider.
	 */
	public abstract EntityContentProvider<?> getContentProvider(
			OperationGraphController controller,
			OperationWrapper wrapper,
			PipelineActivity activity);

	/**
	 * Returns a list of actions to be shown in the context menu
	 * of the given activity node.
	 *
	 * @param node the activity node
	 * @param controller the graph controller
	 * @param gate a gate for blocking activities from being executed
	 * while another is already in progress
	 * @return list of actions
	 */
	public final List<? extends Action> getContextMenuActions(
			PipelineActivityNode node,
			OperationGraphController controller,
			ContentProviderGate gate) {

		List<Action> result = Lists.newArrayList();

		// Assumes the node's parent is the operation wrapper node. Its wrapper is passed to the
		// content provider lookup.
		OperationWrapper operationWrapper = node.getParent().getDataObject();
		PipelineActivity activity = node.getDataObject();
		EntityContentProvider<?> contentProvider =
				getContentProvider(controller, operationWrapper, activity);
		// A null provider means this activity type has no content. Then no select or create
		// actions are added, and only the subclass additions appear.
		if (contentProvider != null) {
			// Assumes the data object is a MutablePipelineActivity whenever a provider exists;
			// otherwise the cast throws ClassCastException.
			MutablePipelineActivity mutablePipelineActivity =
					(MutablePipelineActivity) node.getDataObject();
			List<Action> contentProviderActions =
					getContentProviderActions(mutablePipelineActivity, contentProvider, controller, gate);
			result.addAll(contentProviderActions);
		}

		// Subclass actions are appended after the content provider actions, so select and create
		// always come first in the menu.
		addToContextMenu(node, controller, result);

		return result;
	}
	private List<Action> getContentProviderActions(
			MutablePipelineActivity activity,
			EntityContentProvider contentProvider,
			OperationGraphController controller,
			ContentProviderGate gate) {

		// Both actions share one gate, so a select and a create cannot run at the same time.
		SelectExistingActivityContentAction<?> selectAction =
				new SelectExistingActivityContentAction(gate, activity, contentProvider);
		CreateNewActivityContentAction<?> createAction =
				new CreateNewActivityContentAction(gate, activity, contentProvider);

		// The list order, select before create, sets the menu order.
		return Lists.<Action>newArrayList(selectAction, createAction);
	}
	/**
	 * Adds activity-specific actions (beyond content provider actions)
	 * to the given list.
	 *
	 * @param node the activity node
	 * @param controller the operation graph controller
	 * @param out list to add actions to
	 */
	protected void addToContextMenu(
			PipelineActivityNode node,
			OperationGraphController controller,
			List<Action> out) {
	}
}
