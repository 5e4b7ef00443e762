/*
 * Collects the shared colour constants of the application's look. Only the theme text colour is
 * read from the UI defaults under a key, falling back to a fixed colour. All the others are fixed
 * values, and some reuse another constant so that they change together.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import org.alrania.ui.UIManager2;

public final class Colors {

	/**
	 * Read once when the class loads, so later changes to that UI default are not picked up.
	 */
	public static final Color THEME_TEXT_COLOR     = UIManager2.getColor("alrania.theme.text.color", new Color(0x002866));
	
	public static final Color ALRANIA_BLUE       = new Color(0x004664);

	public static final Color ALRANIA_ORANGE       = new Color(0xE1640F);

	public static final Color ERROR_TEXT_COLOR     = new Color(0xAF0000);

	public static final Color VALID_TEXT_COLOR     = new Color(0x00AF00);

	public static final Color LIGHT_BLUE_BACKGROUND = new Color(0xC8DCF0);

	/**
	 * Reuses LIGHT_BLUE_BACKGROUND, so popup titles change together with it.
	 */
	public static final Color POPUPWINDOW_TITLE_COLOR = LIGHT_BLUE_BACKGROUND;

	public static final Color NEUTRAL_BACKGROUND   = new Color(0xF9F9F9);

	public static final Color LIGHT_BLUE_TABLE_HEADER_BACKGROUND = new Color(0xB0C4DE);

	public static final Color CHARACTER_PAIR_MATCHING_HIGHLIGHT = new Color(0xBBFFBB);

	public static final Color CHARACTER_PAIR_MISMATCH_HIGHLIGHT = new Color(0xFFBBBB);

	public static final Color DIALOG_TOP_COLOR         = new Color(0xF0F0F0);
	
	public static final Color DIALOG_BOTTOM_COLOR      = new Color(0xF0F0F0);

	public static final Color TREE_BACKGROUND = Color.WHITE;

	/**
	 * The focused and unfocused tree titles reuse the light blue and neutral backgrounds.
	 */
	public static final Color TREE_TITLE_FOCUSED_BACKGROUND   = LIGHT_BLUE_BACKGROUND;
	public static final Color TREE_TITLE_UNFOCUSED_BACKGROUND = NEUTRAL_BACKGROUND;

	public static final Color UNSELECTED_TAB_BACKGROUND = new Color(0xA0B4C8);

	public static final Color GRADIENT_LEFT = new Color(0xE1EBF5);

	public static final Color GRADIENT_RIGHT = Color.WHITE;

	private Colors() {
	}
}
