/*
 * Static catalogue of fixed visual constants: panel styles that pair a colour with a border,
 * shared borders, a link button style, a horizontal gradient painter, and factories for titled
 * borders and popup titles. Colours and fonts come from the Colors and TextStyles holders and are
 * read when this class initializes. Some panel styles reuse borders declared earlier in the class,
 * so the order of the static fields matters.
 */
package org.alrania.application.ui.look;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ColorUIResource;

import org.alrania.ui.Empty;
import org.alrania.ui.style.ButtonStyle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.border.BorderUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.ComponentPainters;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.window.PopupWindowTitle;

/**
 * Defines ui styles through static variables.
 */
public final class StyleSheet {
	private StyleSheet() {
		// Prevent instance creation
	}

	// ---------------------------------------------- Generic Editor styles ---------------------------------------------

	/**
	 * Main panel for title line used in generic editors
	 */
	public static final PanelStyle GenericEditorTitlePanel = new PanelStyle(
			new Color(204, 204, 204), 
			BorderFactory.createEmptyBorder(2, 5, 5, 2)
	);
	
	/** Outer border for all editors. */
	public static final Border GenericEditorOuterBorder = BorderFactory.createEmptyBorder(0, 2, 2, 2);
	
	/** Inner border for all editors */
	public static final Border GenericEditorInnerBorder = new BorderBuilder().etched().empty(6);

	/**
	 * Reuses GenericEditorOuterBorder, which must stay declared above this field because a static
	 * initializer cannot refer forward to a later field.
	 */
	public static final PanelStyle GenericEditorCanvas = new PanelStyle(Colors.LIGHT_BLUE_BACKGROUND, GenericEditorOuterBorder);
	
	/** Inner panels in the editors */
	public static final PanelStyle GenericEditorPanelClass = new PanelStyle(Colors.NEUTRAL_BACKGROUND, GenericEditorInnerBorder);

	/**
	 * Font family and size come from TextStyles.DefaultText, so link text matches ordinary text in
	 * size.
	 */
	public static final ButtonStyle LinkButton = new ButtonStyle(TextStyles.DefaultText.getFont().getFamily(), TextStyles.DefaultText.getFontSize(), SwingConstants.CENTER, new Color(40,40,200), null, null);
	
	// ---------------------------------------------- Title decorators -----------------------------------------------
	
	public static LabelDecorator createPopupWindowTitle(String title) {
		// Delegates with the default text style, so the title takes its colour and font.
		return createPopupWindowTitle(title, TextStyles.DefaultText);
	}
	
	/**
	 * Only the colour and font of the text style are used. The second colour passed to
	 * PopupWindowTitle always comes from Colors.POPUPWINDOW_TITLE_COLOR.
	 */
	public static LabelDecorator createPopupWindowTitle(String title, TextStyle textStyle) {
		Color textColor = textStyle.getColor();
		Font font = textStyle.getFont();
		return new PopupWindowTitle(title, textColor, Colors.POPUPWINDOW_TITLE_COLOR, font);
	}
	
	 public static final Border getDefaultTitleBorder(String title){
		 // Titled border in the theme text colour and the shared title font, then extended through
		 // BorderBuilder.empty(5).
		 TitledBorder tb = new TitledBorder(title);
		 tb.setTitleColor(Colors.THEME_TEXT_COLOR);
		 tb.setTitleFont(TextStyles.DefaultTitleBorderText.getFont());
		 return new BorderBuilder(tb).empty(5);
	}
	 
	public static final Border getLineTitleBorder(String title){
		// A one-pixel black line is padded by BorderUtils with insets of 5 on every side and
		// 2/5/2/5 (top, left, bottom, right). It is then wrapped in a titled border with a further
		// inset of 5, using the theme colour and title font.
		final Border extraEmptyBorder = new LineBorder(Color.BLACK, 1);
		
		final Border tb = BorderUtils.getEmptyPaddedTitledBorder(
				null, new Insets(5, 5, 5, 5), title, 
				BorderUtils.getEmptyPaddedBorder(
						extraEmptyBorder, 
						new Insets(5, 5, 5, 5), 
						new Insets(2, 5, 2, 5)
				),
				Colors.THEME_TEXT_COLOR, TextStyles.DefaultTitleBorderText.getFont()
		);
		
		return tb;
	}
	
	public static void configureTitledToolbar(TitledToolbar titledToolbar)
	{
		// The toolbar gets an empty inner border of 5 and the same font used by the other titled
		// borders.
		titledToolbar.setInsideBorder(
			Empty.border(5));
		
		titledToolbar.setTitleFont(TextStyles.DefaultTitleBorderText.getFont());
		
		Color titleColor = Colors.THEME_TEXT_COLOR;
		// A ColorUIResource is copied into a plain Color with the same RGBA values. Swing does not
		// then treat it as a replaceable look-and-feel default.
		if (titleColor instanceof ColorUIResource)
		{
			titleColor = new Color(
				titleColor.getRed(),
				titleColor.getGreen(),
				titleColor.getBlue(),
				titleColor.getAlpha());
		}
		titledToolbar.setTitleColor(titleColor);
	}
	
	// ---------------------------------------------- Gradients -------------------------------------------------------
	
	public static final ComponentPainter LEFT_TO_RIGHT_GRADIENT = 
		ComponentPainters.horizontalGradient(Colors.GRADIENT_LEFT, Colors.GRADIENT_RIGHT);
	
	// ---------------------------------------------- Layers/Tree ----------------------------------------------------
	public final static Border TreeTitleBorder = 
		new BorderBuilder().etched().empty(1, 5, 1, 5);
	
	// ---------------------------------------------- Component tabs -------------------------------------------------
	
	public static final PanelStyle ComponentTableHeader = new PanelStyle(Colors.LIGHT_BLUE_TABLE_HEADER_BACKGROUND, new BorderBuilder().bevel(1, new Color(110, 123, 139), new Color(150, 150, 150, 150)).empty(4));
	/**
	 * Table entries alternate between two kinds of row. One is white, with a grey line border and
	 * empty(2) padding. The other is light grey, with the same grey line and no padding.
	 */
	public static final PanelStyle ComponentTableEntry = new PanelStyle(Color.WHITE, new BorderBuilder().line(new Color(204, 204, 204), 1).empty(2));
	public static final PanelStyle ComponentTableAlternateEntry = new PanelStyle(new Color(221,221,221), BorderFactory.createLineBorder(new Color(204, 204, 204)));
	
}
