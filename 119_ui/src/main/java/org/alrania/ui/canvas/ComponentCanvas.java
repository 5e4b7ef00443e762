package org.alrania.ui.canvas;

import javax.swing.JComponent;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.ComponentCustomizer;

/**
 * Canvas that wraps a {@link JComponent}.
 * 
 * @see ComponentCanvasFactory
 * 
 * @param <T> component type
 */
public interface ComponentCanvas<T extends JComponent> extends UiCanvas
{
	/**
	 * Gets the UI component.
	 * 
	 * @return component
	 */
	JComponent getUi();
	
	/**
	 * Customizes the UI.
	 * 
	 * @param customizer customizer
	 */
	void customize( ComponentCustomizer<T> customizer );
}
