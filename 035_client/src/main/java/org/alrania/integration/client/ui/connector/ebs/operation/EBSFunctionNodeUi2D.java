/*
 * Draws an EBS function activity as a pipeline node with a large EBSFunction icon, a label and a
 * tooltip. When the activity holds a function, the label is that function's name and the tooltip
 * comes from ToolTipStringFactory. When the activity is empty, the label falls back to the
 * activity's role and the tooltip tells the user how to populate the placeholder. The constructor
 * sets label and tooltip.
 */
package org.alrania.integration.client.ui.connector.ebs.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.connector.operation.EBSFunctionActivity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class EBSFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

  public EBSFunctionNodeUi2D(Graph2D graph2D, EBSFunctionActivityNode activityNode) {
    super(graph2D, activityNode);

    // These overridable getters run during construction, so they may use only state the superclass
    // constructor has already set up, such as the node object.
    setContentString(getContentString());
    setToolTipText(getContentToolTip());
  }

  @Override
  public EBSFunctionActivity getActivity() {
    // Reaches the activity through the node rather than through a field, so the label and tooltip
    // always follow the node's current data object.
    return getNodeObject().getDataObject();
  }

  @Override
  protected String getContentString() {
    EBSFunction function = getFunction();
    return function != null
        ? function.getName()
        : getActivity().getRole();
  }

  private EBSFunction getFunction() {
    // Null while no function is assigned.
    return getActivity().getContent();
  }

  @Override
  protected String getContentToolTip() {
    EBSFunction function = getFunction();
    return function != null
        ? ToolTipStringFactory.getToolTip(function)
        : "Right-click or use drag & drop to populate this place holder";
  }

  @Override
  protected Icon getIcon() {
    return EntityIcons.forType(EntityType.EBSFunction).getDefaultIcon(EntityIcons.Size.LARGE);
  }

  @Override
  public EBSFunctionActivityNode getNodeObject() {
    return (EBSFunctionActivityNode) super.getNodeObject();
  }

}
