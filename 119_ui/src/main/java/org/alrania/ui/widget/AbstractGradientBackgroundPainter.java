/*
 * Paints a gradient over a component's whole area after normal rendering. Subclasses supply the
 * Paint for the current size and the two colours.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;

abstract class AbstractGradientBackgroundPainter implements ComponentPainter {

	private final Color firstEdgeColor;
	private final Color secondEdgeColor;

	protected AbstractGradientBackgroundPainter(Color edgeColor, Color middleColor) {
		this.firstEdgeColor = Preconditions.checkNotNull(edgeColor);
		this.secondEdgeColor = Preconditions.checkNotNull(middleColor);
	}
	
	/**
	 * The pre-rendering step is fixed to return false and does no drawing.
	 */
	@Override
	public final boolean preRendering(Component component, Graphics2D graphics) {
		return false;
	}

	@Override
	public final void postRendering(Component component, Graphics2D graphics) {
		int width = component.getWidth();
		int height = component.getHeight();
		
		// The paint is rebuilt on every call from the current width and height, so the gradient
		// follows resizes.
		graphics.setPaint(createPaintInstance(width, height, firstEdgeColor, secondEdgeColor));
		graphics.fillRect(0, 0, width, height);
	}

	protected abstract Paint createPaintInstance(int componentWidth, 
			int componentHeight, Color firstEdgeColor, Color secondEdgeColor);
	
	/**
	 * The preferred size is passed through unchanged, so this painter never affects layout.
	 */
	@Override
	public final Dimension getPreferredSize(Dimension original) {
		return original;
	}
}
