/*
 * Draws an operation node in expanded form: a panel with the title pane at the top and a
 * tab-shaped outline behind its children. paintComponent rebuilds the outline on each paint, fills
 * it, and strokes it with the border chosen by setSelected. The stored outline is then used for
 * hit testing in containsPoint. The toggle button collapses the node through its controller when
 * one is set, and through the graph layout when none is. getConnectionPoints returns four edge
 * anchors computed from the current size and the title pane size.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.collect.Lists;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.NodeStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class ExpandedOperationNodeUi extends AbstractOperationNodeUi {

	private static final BorderParams UNSELECTED_BORDER =
		new BorderParams(Color.GRAY, 1);

	private static final BorderParams SELECTED_BORDER =
		new BorderParams(Color.BLACK, 2);

	/**
	 * The field initializer runs before the constructor body, so the title pane is already inside
	 * this wrapper when the constructor adds the wrapper at NORTH.
	 */
	private final JComponent titlePaneWrapper = createTitlePaneWrapper();

	private BorderParams borderParams = UNSELECTED_BORDER;

	/**
	 * This stays null until the first paint, and until then containsPoint uses the superclass
	 * test.
	 */
	private Shape shape;

	public ExpandedOperationNodeUi(Graph2D graph, OperationWrapperNode node) {
		super(graph, node);

		setLayout(new BorderLayout());
		add(titlePaneWrapper, BorderLayout.NORTH);
		getTitlePane().setBorder(Empty.border(5, 5, 0, 0));
		setBorder(null);
	}

	private JComponent createTitlePaneWrapper() {
		JPanel wrapper = new JPanel(false);
		InvisiblePanel.convert(wrapper);
		wrapper.setOpaque(false);
		wrapper.add(getTitlePane());
		return wrapper;
	}

	@Override
	public void doLayout() {
		super.doLayout();

		// Lays out the wrapper right away so the title pane bounds, which createOutline and
		// getConnectionPoints read, follow the new size.
		titlePaneWrapper.doLayout();
	}

	@Override
	public Dimension getMinimumSize() {
		final Dimension size = titlePaneWrapper.getPreferredSize();
		// Adds 75 pixels beside the title for the tab slope and keeps the height at least 125; for
		// example, a 100x20 title gives 175x125.
		return new Dimension(size.width + 75, Math.max(size.height, 125));
	}

	@Override
	public boolean containsPoint(Point2D point) {
		if (shape != null) {
			return shape.contains(point);
		}
		return super.containsPoint(point);
	}

	@Override
	public void setSelected(boolean selected) {
		// Only swaps the border used on the next paint; no repaint is requested here.
		borderParams = selected
			? SELECTED_BORDER
			: UNSELECTED_BORDER;
	}

	/**
	 * This UI ignores style changes.
	 */
	public void setNodeStyle(NodeStyle style) { /* don't need implementation */ }

	@Override
	protected Icon getToggleButtonIcon() {
		return GraphResources.ICONS.getIcon("Collapse.16");
	}

	@Override
	protected String getToggleButtonToolTip() {
		return "Collapse";
	}

	@Override
	protected void handleToggleButtonClick() {
		// Prefers the controller, so it can handle collapsing itself; without a controller the
		// graph layout collapses the node directly.
		OperationNodeController nodeController = getNodeObject().getNodeController();
		if (nodeController != null) {
			nodeController.collapseNode(getNodeObject());
		}
		else getGraph().getLayout().collapse(getNodeObject());
	}

	public List<Point2D> getConnectionPoints() {
		List<Point2D> points = Lists.newArrayList();
		Dimension titlePaneSize = getTitlePane().getSize();
		Dimension size = getSize();

		// Anchors in this order: left middle, top centre of the title pane, right side centred in
		// the area below the title, bottom centre. For example, size 200x120 with a 100x30 title
		// gives (0,60), (50,0), (200,75) and (100,120).
		points.add(new Point(0, size.height / 2));
		points.add(new Point(titlePaneSize.width / 2, 0));
		points.add(new Point(size.width, titlePaneSize.height +
				(size.height - titlePaneSize.height) / 2));
		points.add(new Point(size.width / 2, size.height));
		return points;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color previousColor = g.getColor();
		Graphics2D g2 = (Graphics2D)g;

		// Rebuilt on every paint so the outline follows changes in size and in the title pane;
		// containsPoint reads this latest version.
		shape = createOutline();

		g.setColor(new Color(0xf7f7f7));
		g2.fill(shape);

		Disposable reset = borderParams.configure(g2);
		g2.draw(shape);
		// Restores the stroke and rendering hints before the superclass paints the children. The
		// Disposable does not reset the colour, so the colour is restored separately just below.
		reset.dispose();

		g.setColor(previousColor);

		super.paintComponent(g);
	}

	private Shape createOutline() {
		final int arc = 8;
		// tpb is the y where the tab slope meets the top edge of the body, 10 pixels above the
		// bottom of the title pane. For example, a title at y 0 with height 30 gives a tpb of 20,
		// and the slope passes through y 6 and 12.
		final int tpb = getTitlePane().getY() + getTitlePane().getHeight() - 10;
		GeneralPath path = new GeneralPath();
		// The path starts after the top-left arc, runs along the top to just past the title pane,
		// curves down the slope to tpb, then traces the right, bottom and left edges.
		path.moveTo(arc, 0);
		path.lineTo(getTitlePane().getX() + getTitlePane().getWidth() - 5, 0);
		path.quadTo(
			getTitlePane().getX() + getTitlePane().getWidth() + 5,
			0,
			getTitlePane().getX() + getTitlePane().getWidth() + 15,
			tpb / 3);
		path.lineTo(getTitlePane().getX() + getTitlePane().getWidth() + 15 + 8, tpb / 3 + tpb / 3);
		path.quadTo(
			getTitlePane().getX() + getTitlePane().getWidth() + 15 + 8 + 10,
			tpb,
			getTitlePane().getX() + getTitlePane().getWidth() + 15 + 8 + 20,
			tpb);
		// The right and bottom edges sit at width-1 and height-1, the last pixel column and row
		// inside the component.
		path.lineTo(getWidth() - 1, tpb);
		path.lineTo(getWidth() - 1, getHeight() - 1);
		path.lineTo(0, getHeight() - 1);
		path.lineTo(0, arc);
		// draw the rounded top-left corner
		path.quadTo(0, 0, arc, 0);
		path.closePath();
		return path;
	}

	/**
	 * Pairs a border colour with a stroke; configure applies both and returns a Disposable that
	 * restores the previous stroke and hints.
	 */
	private static class BorderParams {

		private final Color color;
		private final Stroke stroke;

		public BorderParams(Color color, int width) {
			this.color = color;
			stroke = new BasicStroke(width);
		}

		public Disposable configure(final Graphics2D g2) {
			// The hints are captured before makeAntiAliased changes them so that dispose can put
			// them back.
			final RenderingHints previousHints = g2.getRenderingHints();
			final Stroke previousStroke = g2.getStroke();

			g2.setColor(color);
			g2.setStroke(stroke);
			UiUtils.makeAntiAliased(g2);

			return new Disposable() {

				@Override public void dispose() {
					g2.setStroke(previousStroke);
					g2.setRenderingHints(previousHints);
				}
			};
		}
	}
}
