/*
 * Wraps UIManager lookups and returns the caller's default when a key has no usable value.
 */
package org.alrania.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class UIManager2
{
	public static Color getColor(Object key, Color defaultColor)
	{
	    Color color = UIManager.getColor(key);
	    return color != null ? color : defaultColor;
	}

	public static int getInt(Object key, int defaultValue)
	{
	    // UIManager.getInt gives 0 for a missing or non-Integer entry, so a stored 0 also yields
	    // defaultValue.
	    int i = UIManager.getInt(key);
	    return i != 0 ? i : defaultValue;
	}

	public static Icon getIcon(Object key, Icon defaultIcon)
	{
	    Icon icon = UIManager.getIcon(key);
	    return icon != null ? icon : defaultIcon;
	}

	public static Font getFont(Object key, Font defaultFont)
	{
		Font font = UIManager.getFont(key);
		return font != null ? font : defaultFont;
	}

	private UIManager2() {}
}
