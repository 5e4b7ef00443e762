/*
 * Creates a Swing panel for each graph node object, showing the object's text in a centered label
 * inside a black line border. createNodeUi builds the panel, then calls the customize hook so
 * subclasses can adjust it before it is returned. The panel reports its own resizes to registered
 * size listeners, uses its preferred size until it has been laid out, and offers four connection
 * points at the midpoints of its sides.
 */
package org.alrania.ui.graph2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graph2d.node.NodeSizeListener;

public class DefaultNodeUiFactory2D implements NodeUiFactory2D {

	@Override
	public GraphNodeUi2D createNodeUi(Graph2D graph, Object node) {
		NodeUi nodeUi = new NodeUi(node);
		customize(nodeUi, node);
		return nodeUi;
	}
	
	/**
	 * Does nothing here; subclasses override it to change the new panel, for example its label,
	 * before createNodeUi returns it.
	 */
	protected void customize(NodeUi nodeUi, Object node) {
	}
	
	protected static class NodeUi extends JPanel implements GraphNodeUi2D {
		private final Object node;
		private final JLabel label;
		private final List<NodeSizeListener> sizeListeners;
		
		public NodeUi(Object node) {
			super(new BorderLayout());
			this.node = node;
			// The label text is set only here, so later changes to the node object do not update
			// what the panel shows.
			this.label = new JLabel(getDisplayString(node));
			add(label, BorderLayout.CENTER);
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
			// A copy-on-write list lets listeners add or remove themselves while fireSizeChanged
			// is iterating, without breaking the loop.
			this.sizeListeners = new CopyOnWriteArrayList<NodeSizeListener>();
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					fireSizeChanged();
				}
			});
		}
		
		@Override
		public Object getNodeObject() {
			return node;
		}
		
		protected String getDisplayString(Object node) {
			return node.toString();
		}

		@Override
		public final boolean isShowing() {
			return true;
		}

		@Override
		public final JComponent getRenderer(boolean isSelected) {
			// Every call returns this same panel after updating its selection state, so all
			// callers share one component.
			setSelected(isSelected);
			return this;
		}
		
		public void setSelected(boolean isSelected) {
		}

		@Override
		public void dispose() {
		}
		
		public JLabel getLabel() {
			return label;
		}
		
		@Override
		public Dimension getSize() {
			Dimension size = super.getSize();
			// A panel not yet laid out reports 0 by 0; the preferred size is used instead so hit
			// tests and connection points still have extent. A panel with only one zero dimension
			// keeps its real size.
			if (size.width == 0 && size.height == 0) {
				size = getPreferredSize();
			}
			return size;
		}

		@Override
		public boolean containsPoint(Point2D value) {
			Dimension size = getSize();
			// The rectangle starts at 0,0, so the point must be given in the panel's own
			// coordinates, relative to its top-left corner.
			Rectangle bounds = new Rectangle(size.width, size.height);
			return bounds.contains(value);
		}

		@Override
		public void setMoving(boolean isMoving) {
		}

		@Override
		public GraphNodeEditor getEditor() {
			return null;
		}

		@Override
		public boolean isResizable() {
			return true;
		}

		@Override
		public boolean handleMouseEvent(MouseEvent e) {
			return false;
		}

		@Override
		public final void addSizeListener(NodeSizeListener listener) {
			sizeListeners.add(listener);
		}

		@Override
		public final void removeSizeListener(NodeSizeListener listener) {
			sizeListeners.remove(listener);
		}
		
		protected final void fireSizeChanged() {
			// Listeners receive the size from getSize, so an unlaid-out panel reports its
			// preferred size.
			Dimension size = getSize();
			for (NodeSizeListener listener : sizeListeners) {
				listener.nodeSizeChanged(this, size);
			}
		}

		@Override
		public void setDropStatus(DropStatus status) {
		}

		@Override
		public List<Point2D> getConnectionPoints() {
			Dimension size = getSize();
			// The midpoints of the left, top, right and bottom edges
			List<Point2D> hotPoints = new ArrayList<Point2D>();
			// For a 100 by 41 panel this yields (0,20), (50,0), (100,20) and (50,41); integer
			// division rounds odd midpoints down.
			hotPoints.add(new Point(0, size.height / 2));
			hotPoints.add(new Point(size.width / 2, 0));
			hotPoints.add(new Point(size.width, size.height / 2));
			hotPoints.add(new Point(size.width / 2, size.height));
			return hotPoints;
		}
	}
}
