package org.alrania.ui.util.time;

import java.awt.Font;

import javax.swing.JComboBox;

import org.alrania.ui.UiResources;
import org.alrania.util.time.AM_PM;

/**
 * Combo box listing every AM_PM constant, using the font stored under FONT_RESOURCE_KEY when one
 * is set.
 */
public class AM_PM_ComboBox extends JComboBox {

	/**
	 * Key that may be used to set a font on the combo.
	 */
	public static final String FONT_RESOURCE_KEY = AM_PM_ComboBox.class.getName() + "#font";

	public AM_PM_ComboBox() {
		super(AM_PM.values());

		UiResources resources = UiResources.getDefault();
		Font font = resources.getFont(FONT_RESOURCE_KEY);
		if (font != null) {
			setFont(font);
		}
	}

	/**
	 * Narrows the return type; the cast holds as long as the model keeps the AM_PM values given at
	 * construction.
	 */
	@Override
	public AM_PM getSelectedItem() {
		return (AM_PM) super.getSelectedItem();
	}
}
