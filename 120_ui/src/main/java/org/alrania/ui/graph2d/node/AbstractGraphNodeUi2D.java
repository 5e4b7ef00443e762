package org.alrania.ui.graph2d.node;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.border.RoundedBorder;

/**
 * Base Swing panel for a graph node. The panel doubles as its own renderer, and it handles
 * selection borders, animated background changes, drop feedback and size notifications.
 */
public abstract class AbstractGraphNodeUi2D extends JPanel implements GraphNodeUi2D {

	/**
	 * The Color(int) constructor ignores the top byte, so both backgrounds are opaque despite the
	 * leading zeros.
	 */
	protected static final Color UNSELECTED_BACKGROUND =  new Color(0x00f0f0f0);
	protected static final Color SELECTED_BACKGROUND =  new Color(0x00fafafa);
	private static final Color DROP_ALLOWED =  new Color(152, 251, 152);
	private static final Color DROP_DISALLOWED = new Color(255, 155, 155);
	
	private final Graph2D graph;
	private Color savedBackground;
	private BackgroundSetter backgroundSetter;
	private DropStatus dropStatus;
	private final List<NodeSizeListener> sizeListeners;
	
	private Dimension currentSize;
	private boolean selected;
	
	protected AbstractGraphNodeUi2D(Graph2D graph) {
		
		this.graph = graph;
		this.dropStatus = DropStatus.NONE;
		// Copy-on-write lets a listener add or remove listeners while fireSizeChanged iterates,
		// without a ConcurrentModificationException.
		this.sizeListeners = new CopyOnWriteArrayList<NodeSizeListener>();
		this.currentSize = new Dimension();
	
		// Starting as selected makes the setSelected(false) call pass its equality guard, so the
		// unselected border and background get applied.
		selected = true;
		setSelected(false);
		
		// Read after setSelected(false), so this holds the unselected background. Drop status NONE
		// returns to this color, not to the selected one.
		savedBackground = getBackground();
	}
	
	/**
	 * Cleans up the node by removing all size listeners.
	 */
	@Override
	public void dispose() {
		sizeListeners.clear();
	}
	
	public Graph2D getGraph() {
		return graph;
	}
	
	/**
	 * Always returns true.
	 */ 
	@Override
	public final boolean isShowing() {
		return true;
	}
	
	@Override
	public final JComponent getRenderer(boolean selected) {
		// The same panel is reconfigured and returned for every paint, so selection state follows
		// the last render call.
		setSelected(selected);
		return this;
	}
	
	@Override
	public boolean containsPoint(Point2D point) {
		// Tests in node-local coordinates with the origin at the upper-left corner.
		Dimension size = getSize();
		return new Rectangle(size.width, size.height).contains(point);
	}
	
	public void setSelected(boolean selected) {
		
		if( selected == this.selected ) {
			return;
		}
		this.selected = selected;
		if( selected ) {
			setBorder(getSelectedBorder());
			// Only selecting animates. Deselecting sets the background at once.
			animateBackgroundChange(SELECTED_BACKGROUND);
		} else {
			setBorder(getUnselectedBorder());
			setBackground(UNSELECTED_BACKGROUND);
		}
	}
	
	protected Border getSelectedBorder() {
		return new BorderBuilder(new RoundedBorder(8, 8, 2, Color.BLACK)).empty(3);
	}
	
	protected Border getUnselectedBorder() {
		return new BorderBuilder(new RoundedBorder(8, 8, 1, Color.GRAY)).empty(4);
	}
	
	@Override
	public void setMoving(boolean moving) {
	}
	
	@Override 
	public boolean handleMouseEvent(MouseEvent evt) {
		return false;
	}
	
	@Override
	public GraphNodeEditor getEditor() {
		return null;
	}
	
	@Override
	public final void addSizeListener(NodeSizeListener listener) {
		sizeListeners.add(listener);
	}
	
	@Override
	public final void removeSizeListener(NodeSizeListener listener) {
		sizeListeners.remove(listener);
	}
	
	/**
	 * Return the preferred size when the current size is not yet known.
	 */
	@Override
	public Dimension getSize() {
		Dimension size = super.getSize();
		// Only a 0x0 size counts as unknown. A size like 0x20 is returned as is.
		if( size.height == 0 && size.width == 0 ) {
			return getPreferredSize();
		}
		return size;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		
		/**
		 * A zero width or height keeps the last known value. Listeners are
		 * only notified when the resulting size differs from the current one.
		 */
		if( width == 0 ) {
			// Before the first non-zero size, currentSize is 0x0, so a zero stays zero.
			width = currentSize.width;
		}
		if( height == 0 ) {
			height = currentSize.height;
		}	
		
		// Runs before the equality check, so position changes still apply when the size is
		// unchanged.
		super.setBounds(x, y, width, height);
		
		if( width == currentSize.width && height == currentSize.height ) {
			return;
		}
		
		currentSize = new Dimension(width, height);
		fireSizeChanged(width, height);
	}
	
	private void fireSizeChanged(int width, int height) {
		Dimension size = new Dimension(width, height);
		for( NodeSizeListener listener : sizeListeners ) {
			listener.nodeSizeChanged(this, size);
		}
	}
	
	/**
	 * Return the offset from the left upper corner of this panel of the
	 * middle of the four sides, based on the current size of this node.
	 * 
	 * The order of the returned points is left, top, right, bottom.
	 * 
	 * @return The connection points relative to this node.
	 */
	@Override
	public List<Point2D> getConnectionPoints() {
		List<Point2D> points = Lists.newArrayList();
		// Uses the last size passed to setBounds and integer division. A 101x41 node gives (0,20),
		// (50,0), (101,20), (50,41).
		points.add(new Point(0, currentSize.height / 2));
		points.add(new Point(currentSize.width / 2, 0));
		points.add(new Point(currentSize.width, currentSize.height / 2));
		points.add(new Point(currentSize.width / 2, currentSize.height));
		return points;
	}

	public abstract void setNodeStyle(NodeStyle style);
	
	@Override
	public void setDropStatus(DropStatus dropStatus) {
		if( dropStatus == null ) {
			throw new NullPointerException("status");
		}
		if( dropStatus == this.dropStatus ) {
			return;
		}
		this.dropStatus = dropStatus;
		
		Color background = null;
		// NONE restores the background saved at construction.
		switch( this.dropStatus ) {
			case ALLOWED:
				background = DROP_ALLOWED;
				break;
			case DISALLOWED:
				background = DROP_DISALLOWED;
				break;
			case NONE:
				background = savedBackground;
				break;
			default:
				throw new IllegalArgumentException("Invalid DropStatus: " + dropStatus);
		}
		animateBackgroundChange(background);
	}
	
	protected final void animateBackgroundChange(Color color) {
		// Created on first use. A single setter per node lets a new change cancel the running
		// animation.
		if( backgroundSetter == null ) {
			backgroundSetter = new BackgroundSetter();
		}
		backgroundSetter.setBackground(color);		
	}

    private class BackgroundSetter {
    	
    	private Animator animator;
    	
    	/**
    	 * Create a new BackgroundSetter that animates the background
    	 * of the node.
    	 */
    	public BackgroundSetter() {}
    	
    	/**
    	 * Set the new background and animate it in the node's panel.
    	 * If an animation is already in progress, calling this method
    	 * will cancel that animation and start a new one.
    	 * 
    	 * @param color The new background to use.
    	 */
    	public void setBackground(Color color) {
    		if( animator != null && animator.isRunning() ) {
    			animator.cancel();
    		}
    		
    		// Animates the "background" property over 150 ms, from the current color to the
    		// target, through setBackground.
    		animator = new Animator(150, new PropertySetter(
    				AbstractGraphNodeUi2D.this, "background", color));
    		
    		animator.addTarget(new TimingTargetAdapter() {
    			@Override
    			public void timingEvent(float fraction) {
    				// Repaints the whole graph on each frame so intermediate colors become
    				// visible.
    				graph.repaint();
    			}
    			@Override
    			public void end() {
    				animator = null;
    				graph.repaint();
    			}
    		});
    		
    		// Of the 150 ms, the first 30% (45 ms) speeds up and the last 20% (30 ms) slows down.
    		animator.setAcceleration(0.3f);
    		animator.setDeceleration(0.2f);
    		animator.start();
    	}
    }
}
