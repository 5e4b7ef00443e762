/*
 * Collapsed form of an operation node: only the title pane, in the north of a border layout, on an
 * opaque light-grey rounded box. Its toggle button shows an expand icon and, when clicked, expands
 * the node through the node's controller, or through the graph layout when no controller is set.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.border.Border;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.NodeStyle;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.border.RoundedBorder;

public class CollapsedOperationNodeUi extends AbstractOperationNodeUi {
	/**
	 * Unselected is a 1-pixel gray line plus 4 empty; selected is a 2-pixel black line plus 3.
	 * Both total 5, so the content doesn't shift when selection changes.
	 */
	private static final Border UNSELECTED_BORDER = new BorderBuilder(new RoundedBorder(16, 16, 1, Color.GRAY)).empty(4);
	private static final Border SELECTED_BORDER = new BorderBuilder(new RoundedBorder(16, 16, 2, Color.BLACK)).empty(3);

	public CollapsedOperationNodeUi(Graph2D g, OperationWrapperNode node) {
		super(g, node);
		BorderLayoutBuilder.from(this).north(getTitlePane());

		setBackground(new Color(0xf7f7f7));
		setBorder(UNSELECTED_BORDER);
		setOpaque(true);
	}

	/**
	 * Node styles are ignored, so the background and borders set in the constructor stay in place.
	 */
	public void setNodeStyle(NodeStyle style) {
		// do nothing
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public Dimension getMinimumSize() {
		// A fixed 50×50 replaces the parent's preferred-size minimum, so a collapsed node can be
		// shrunk below its title width.
		return new Dimension(50, 50);
	}

	//<editor-fold desc="Subclasses">
	@Override
	protected Icon getToggleButtonIcon() {
		return GraphResources.ICONS.getIcon("Expand.16");
	}

	@Override
	protected String getToggleButtonToolTip() {
		return "Expand";
	}

	@Override
	protected void handleToggleButtonClick() {
		// The controller is preferred when present. Without one, the graph layout expands the node
		// directly.
		OperationNodeController controller = getNodeObject().getNodeController();
		if (controller != null)
			controller.expandNode(getNodeObject());
		else
			getGraph().getLayout().expand(getNodeObject());
	}
	//</editor-fold>

	//<editor-fold desc="Border">
	protected Border getSelectedBorder() {
		return SELECTED_BORDER;
	}

	protected Border getUnselectedBorder() {
		return UNSELECTED_BORDER;
	}
	//</editor-fold>
}
