/*
 * Holds a node's border, content text style and background colour. Each is created lazily with a
 * default on first read and then cached. The default border's line colour and the shadow colour
 * depend on the selected flag as it is when the border is built. For that reason setSelected must
 * come before enableDropShadow or the first getBorder call, as the default-style factories do.
 */
package org.alrania.ui.graph2d.node;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.jdesktop.swingx.border.DropShadowBorder;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;

public final class NodeStyle implements Cloneable {
	
    public static final TextStyle EMPTY_ACTIVITY_TEXT = TextStyle.newColor(TextStyles.DefaultItalic, Color.GRAY);
    
    public static NodeStyle getDefaultStyle(boolean selected) {
    	return selected ? createDefaultSelectedStyle() : createDefaultUnselectedStyle();
    }
    
    private Border border;
    private TextStyle contentStyle;
    private Color background;
    /**
     * Setting this flag alone does not change the border; only enableDropShadow builds the
     * shadowed border.
     */
    private boolean hasDropShadow = true;
    private boolean isSelected;
    
    public NodeStyle() {}
    
    public NodeStyle(Border border, TextStyle contentStyle, Color background) {
        this.border = border;
        this.contentStyle = contentStyle;
        this.background = background;
    }
    
    @Override
    public NodeStyle clone() {
    	
    	// Reading through the getters fills in and caches any missing defaults on this style, and
    	// the clone then shares the same border, text style and colour objects.
    	NodeStyle style = new NodeStyle(getBorder(), getContentStyle(), getBackgroundColor());
    	style.setSelected(isSelected);
    	// Copies the flag only, so the border copied above is kept.
    	style.hasDropShadow = hasDropShadow;
    	return style;
    }
    
	public Border getBorder() {
		// The cached border keeps the colour chosen here even if setSelected is called later.
		if( border == null ) {
			border = createDefaultBorder();
		}
    	return border;
    }
	
	public TextStyle getContentStyle() {
		if( contentStyle == null ) {
			contentStyle = createDefaultContentStyle();
		}
        return contentStyle;
	}
	
	public Color getBackgroundColor() {
		if( background == null ) {
			background = createDefaultBackgroundColor();
		}
		return background;
	}

	public void setBackgroundColor(Color c) {
		background = c;
	}
	
	public void enableDropShadow(boolean doEnable) {
		hasDropShadow = doEnable;
		if( hasDropShadow ) {
			// The shadow is green when the style is selected and black otherwise, 10 pixels wide,
			// and it wraps the default line-and-padding border.
			border = new CompoundBorder(
				new DropShadowBorder(isSelected ? Color.GREEN : Color.BLACK, 10),
				createDefaultBorder()
			);
		} else {
			border = createDefaultBorder();
		}
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	private Border createDefaultBorder() {
		return new BorderBuilder().line(isSelected ? Color.BLACK : Color.GRAY).empty(10);
	}
	
	private TextStyle createDefaultContentStyle() {
		return TextStyle.newColor(TextStyles.DefaultText, Color.BLACK);
	}
	
	private Color createDefaultBackgroundColor() {
		return new Color(0x00f5f5f5);
	}
	
	private static NodeStyle createDefaultSelectedStyle() {
		NodeStyle style = new NodeStyle();
		style.setSelected(true);
		style.enableDropShadow(true);
		return style;
	}
	
	private static NodeStyle createDefaultUnselectedStyle() {
		NodeStyle style = new NodeStyle();
		// The selected flag stays false, so this gives a gray line border with a black shadow.
		style.enableDropShadow(true);
		return style;
	}
}
