/*
 * Assembles the popup menu for one activity node at construction time, in a fixed order. The order
 * is: edit content, then rename, dependencies and locate in tree, then validation messages and
 * deploy, then the optional permissions entry. Type-specific actions, insertion-point submenus,
 * and clear and delete follow. Type-specific actions come from the graph config for the activity's
 * type and receive a gate tied to the parent operation node, which reports whether that operation
 * may be changed. The insert submenus appear only at the pipeline's ends, where a connection point
 * exists. getPopupMenu returns the finished menu.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/** Builds context popup menus for activity nodes (a.k.a. autoinserted nodes). */
final class ActivityContextMenuFactory {

  private final OperationGraphController controller;
  private final OperationWrapperNode opNode;
  private final PipelineActivityNode activityNode;
  private final KongaPopupMenu popup;
  private final ContentProviderGate gate;

  public ActivityContextMenuFactory(OperationGraphController controller, PipelineActivityNode activityNode) {
    this.controller = controller;
    this.activityNode = activityNode;
    this.opNode = activityNode.getParent();
    // The gate must exist before the menu is filled, because handle passes it to the type-specific
    // actions.
    gate = new ContentProviderGate(controller, opNode);

    popup = new KongaPopupMenu();

    popup
      .addActions(getEditActions(activityNode))
      .addActions(new RenameNodeAction(controller, activityNode), controller.getViewDependenciesAction(), new LocateInTreeAction(activityNode))
        ;

    addViewValidationMessagesAction(activityNode);

    popup
      .addActions(controller.getDeploySelectedItemsAction())
      ;

    // The permissions entry and its separator are added only when the controller offers such an
    // action, since SetPermissionsAction delegates to it without a null check.
    if(controller.getSetPermissionsAction() != null)
    {
      popup
        .addActions(new SetPermissionsAction(controller, activityNode))
        ;
      popup.addSeparator();
    }

    handle(activityNode.getDataObject());

    checkPreConnectionPoint(activityNode);
    checkPostConnectionPoint(activityNode);

    popup
      .addActions(
          new ClearActivityContentAction(controller, activityNode),
          null
          , new DeleteNodeAction(controller, activityNode));
	}

	private List<Action> getEditActions(PipelineActivityNode activityNode)
	{
		List<Action> actions = Lists.newArrayList();
		actions.add(new EditActivityContentAction(activityNode));

		return actions;
	}

  public JPopupMenu getPopupMenu() {
    return popup;
  }

  private void handle(PipelineActivity dataObject) {

    final List<? extends Action> actions = controller.getGraph().getGraphConfig().getTypeConfig(dataObject.getType()).getContextMenuActions(activityNode, controller, gate);
    popup.addActions(actions);
  }

  private void addViewValidationMessagesAction(PipelineActivityNode node) {
    popup.add(new ViewValidationMessagesAction(controller.getGraph(), node));

  }

	private void checkPreConnectionPoint(PipelineActivityNode node) {
		if (hasPreConnectionPoint(node)) {
			// A connection with no source and this node as target stands for the slot before the
			// first activity.
			insertConnectionPointMenu(node, new ActivityConnection(null, node
					.getDataObject()), "Insert Before This");
		}
	}

	private void checkPostConnectionPoint(PipelineActivityNode node) {
		if (hasPostConnectionPoint(node)) {
			// Here the source is this node and the target is null, meaning the slot after the last
			// activity.
			insertConnectionPointMenu(node, new ActivityConnection(node
					.getDataObject(), null), "Insert After This");
		}
	}

	private void insertConnectionPointMenu(PipelineActivityNode node,
			ActivityConnection connection, String menuName) {
		final InsertionPointContextMenuFactory factory = new InsertionPointContextMenuFactory(
				controller,
				menuName,
				GraphResources.ICONS.getIcon("InsertionPoint.Yellow"));
		final OperationPipeline pipeline = node.getParent().getPipeline();
		popup.add(factory.createMenu(pipeline, connection));
	}

  private boolean hasPreConnectionPoint(PipelineActivityNode node) {
    final OperationPipeline pipeline = node.getParent().getPipeline();
    // The check compares by reference, so only the exact object that is the pipeline's first
    // activity qualifies. It also requires the pipeline type to support a pre-connection point.
    return pipeline.getType().hasPreConnectionPoint() &&
      pipeline.getFirstActivity() == node.getDataObject();
  }

  private boolean hasPostConnectionPoint(PipelineActivityNode node) {
    final OperationPipeline pipeline = node.getParent().getPipeline();
    return
      pipeline.getLastActivity() == node.getDataObject() &&
      pipeline.hasPostConnectionPoint();
  }

  private static class SetPermissionsAction extends AbstractAction
  {
    /**
     * Takes name, icon and other properties, as well as execution, from the controller's shared
     * permissions action, while keeping its own enabled state for each node.
     */
    private final Action impl;

    public SetPermissionsAction(OperationGraphController controller, PipelineActivityNode node) {
      impl = controller.getSetPermissionsAction();
      setEnabled(isApplicableFor(node));
    }

    @Override
    public Object getValue(String key)
    {
      return impl.getValue(key);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      impl.actionPerformed(e);
    }

    private static boolean isApplicableFor(PipelineActivityNode node)
    {
      final Object content = node.getDataObject().getContent();
      // Enabled only when the activity's content is an editable integration entity; null content
      // fails the instanceof test.
      return
        content instanceof IntegrationEntity && ((IntegrationEntity)content).isEditable();
    }
  }
}
