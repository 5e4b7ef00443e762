package org.alrania.ui.canvas;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.ui.UiProvider;

/**
 * Canvas factory.
 *
 */
public final class ComponentCanvasFactory
{
	private ComponentCanvasFactory() {
		// Throwing also blocks reflective instantiation, not just ordinary calls.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns a panel that shows components to the east.
	 *
	 * @param provider provider
	 * @return panel
	 */
	public static ComponentCanvas<JPanel> eastBorder(UiProvider provider) {
		// A null provider is accepted and yields an empty panel.
		return BorderCanvas.createEastDecor(provider);
	}

	/**
	 * Returns a panel that shows components to the west.
	 *
	 * @param provider provider
	 * @return panel
	 */
	public static ComponentCanvas<JPanel> westBorder(UiProvider provider) {
		return BorderCanvas.createWestDecor(provider);
	}

	/**
	 * Returns a panel that shows components to the north.
	 *
	 * @param provider provider
	 * @return panel
	 */
	public static ComponentCanvas<JPanel> northBorder(UiProvider provider) {
		return BorderCanvas.createNorthDecor(provider);
	}

	/**
	 * Returns a panel that shows components to the south.
	 *
	 * @param provider provider
	 * @return panel
	 */
	public static ComponentCanvas<JPanel> southBorder(UiProvider provider) {
		return BorderCanvas.createSouthDecor(provider);
	}

	/**
	 * Returns a canvas for a component that uses a grid-bag layout.
	 * <p>
	 * The constraints represent where (in the parent) the next component is to
	 * be placed. The constraints object will be retained, assumed to be modified
	 * externally afterwards.
	 * 
	 * @param component component
	 * @param constraints initial constraints (retained)
	 * @return canvas
	 */
	public static ComponentCanvas<JComponent> gridBag( JComponent component, GridBagConstraints constraints )
	{
		// The constraints are held by reference and not copied. Changes the caller makes after
		// this call apply to the next display.
		return new GridBagCanvas( component, constraints );
	}
	
	/**
	 * Returns a canvas for a component that uses a grid-bag layout. The
	 * {@code provider} is given the new canvas before this method returns.
	 * <p>
	 * The constraints represent where (in the parent) the next component is to
	 * be placed. The constraints object will be retained, assumed to be modified
	 * externally afterwards.
	 * 
	 * @param component component
	 * @param constraints initial constraints (retained)
	 * @param provider provides layout of component
	 * @return canvas
	 */
	public static ComponentCanvas<JComponent> gridBag(
		JComponent component, GridBagConstraints constraints, UiProvider provider )
	{
		// Unlike the border canvases, the provider must be non-null here, because GridBagCanvas
		// calls it without a check. The provider runs before this method returns.
		return new GridBagCanvas( component, constraints, provider );
	}
}
