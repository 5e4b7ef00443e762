/*
 * Canvas panel showing one center component above a south row that holds a message action, and
 * able to collapse. setVisible is overridden to remove or re-add the children instead. The
 * preferred size comes from the first displayed component and drops to 2 pixels high while hidden.
 * The width is always at least 600.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class TreePanelHolder extends JPanel implements UiCanvas {
	
	private Component centerComponent;
	private final Component southComponent;
	private Dimension preferredSize;
	private boolean visible = true;
	
	TreePanelHolder(Action messageAction) {
		super(new BorderLayout(0, 5));
		setOpaque(false);
		final BorderLayoutBuilder message = new BorderLayoutBuilder();
		message.center(" ").east(InvisiblePanel.of(messageAction)).nonOpaque();
		southComponent = message.container();
	}
	
	@Override
	public void display(Component centerComponent) {
		this.centerComponent = centerComponent;
		// Captured only once; later display calls keep the first component's size.
		if (preferredSize == null) {
			preferredSize = this.centerComponent.getPreferredSize();
		}
		// While hidden, the component is stored but not added; setVisible(true) adds it later.
		if (visible) {
			add(this.centerComponent, BorderLayout.CENTER);
			add(southComponent, BorderLayout.SOUTH);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible == this.visible) {
			return;
		}
		if (visible) {
			if (centerComponent != null) {
				add(centerComponent, BorderLayout.CENTER);
			}
			add(southComponent, BorderLayout.SOUTH);
		}
		else {
			removeAll();
		}
		this.visible = visible;
	}
	
	@Override
	public Dimension getPreferredSize() {
		int width = super.getPreferredSize().width;
		int height = 2;
		if (visible && centerComponent != null && preferredSize != null) {
			width = preferredSize.width;
			height = preferredSize.height;
		}
		// Example: when hidden, width is super's preferred width raised to at least 600, and
		// height is 2.
		width = Math.max(600, width);
		return new Dimension(width, height);
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Matching the preferred size keeps layouts from stretching the panel beyond it.
		return getPreferredSize();
	}
}
