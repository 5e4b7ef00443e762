/*
 * Builds a node panel that stacks an icon label above a centred content label, with the icon, text
 * and tooltip text supplied by subclass hooks. The width is computed from the icon and the content
 * label, so the preferred, minimum and maximum sizes are all equal and layouts cannot stretch the
 * node. While the node is being moved, its painting goes through a half-transparent Graphics copy.
 */
package org.alrania.ui.graph2d.node;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.layout.BoxBuilder;

/**
 * A node rendered with an icon label above a content label.
 */
public abstract class AbstractIconLabelNodeUi2D extends AbstractGraphNodeUi2D {

	protected static final String TOOLTIP_WHEN_EMPTY = "Right-click or use drag & drop to populate this place holder";
	protected static final Stroke BORDER_STYLE_WHEN_EMPTY = new BasicStroke(
		1f, 
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
		1f,
		new float[] { 3, 3 },
		0f 
	);
	
	private final Object node;
	private final JLabel iconLabel;
	private final JLabel contentLabel;
	private final MoveAppearanceHandler moveAppearanceHandler;
	
	public AbstractIconLabelNodeUi2D(Graph2D graph, Object node) {
		super(graph);
		this.node = node;
		
		iconLabel = createIconLabel();
		contentLabel = createContentLabel();
		moveAppearanceHandler = new MoveAppearanceHandler();
		BoxBuilder.vertical(this).of(iconLabel, contentLabel);
		
		// setSize reaches the inherited setBounds, which records the current size, so connection
		// points are valid before the first layout pass.
		setSize(getPreferredSize());
		setToolTipText(TOOLTIP_WHEN_EMPTY);
	}
	
	private JLabel createContentLabel() {
		JLabel label = new JLabel(getContentString());
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		return label;
	}
	
	private JLabel createIconLabel() {
		JLabel label = new JLabel(getIcon());
		label.setVerticalAlignment(JLabel.CENTER);
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		return label;
	}

	@Override
	public Object getNodeObject() {
		return this.node;
	}
	
	/**
	 * Not resizable by default.
	 */
	@Override
	public boolean isResizable() {
		return false;
	}
	
	public final void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}
	
	public final JLabel getContentLabel() {		
		return contentLabel;
	}
	
	/**
	 * Called during construction and on every getPreferredSize call, so implementations must work
	 * before subclass fields are set.
	 */
	protected abstract Icon getIcon();
	protected abstract String getContentString();
	protected abstract String getContentToolTip();

	public void setContentString(String value) {
		contentLabel.setText(value);
	}
	
	@Override
	public void setNodeStyle(NodeStyle style) {
	}
	
	@Override
	public Dimension getPreferredSize() {
		
		Dimension size = super.getPreferredSize();
		
		// The content label counts for at most 125 pixels of width. For example, a 40-pixel label
		// and a 16-pixel icon give 40, raised to the 50-pixel floor, plus the border's left and
		// right insets.
		int labelWidth = Math.min(contentLabel.getPreferredSize().width, 125);
		int width = Math.max(getIcon().getIconWidth(), labelWidth);
		width = Math.max(width, 50);
		
		// The border changes with selection, so the width follows the current border's insets.
		if( getBorder() != null ) {
			Insets insets = getBorder().getBorderInsets(this);
			width += insets.left + insets.right;
		}
		
		size.width = width;
		return size;
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Returning the preferred size for the minimum and maximum keeps a box layout from
		// resizing the node.
		return getPreferredSize();
	}
	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

    /**
     * Paint the node as semi transparent as the user moves it around.
     */
    @Override
    public void setMoving(boolean isMoving) {
    	moveAppearanceHandler.setMoving(isMoving);
    }
	
	@Override
	protected void paintComponent(Graphics g) {
		// Working on a copy keeps the composite change from reaching the caller's Graphics, and
		// the finally block releases the copy.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			// The composite must be set before the superclass fills the background, otherwise the
			// fill would be drawn opaque.
			moveAppearanceHandler.handleAppearanceChange(g2);
			super.paintComponent(g2);
		} finally {
			g2.dispose();
		}
	}

	public final Point getContentLabelOffset() {
		// Converts the content label's origin into this panel's coordinates, giving where the
		// label sits after layout.
		return SwingUtilities.convertPoint(getContentLabel(), new Point(), this);
	}
	
	private static class MoveAppearanceHandler {

		private boolean isMoving = false;
		
		public MoveAppearanceHandler() {}
		
		public void setMoving(boolean isMoving) {
			this.isMoving = isMoving;
		}
		
		public void handleAppearanceChange(Graphics2D g2) {
			// When the node is not moving, the copy keeps its default composite.
			if (isMoving) {
				g2.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, (float) 0.5));
			}
		}

	}
}
