/*
 * Supplies the fixed text styles of wizard pages and small factories that turn them into labels,
 * page layouts and a button bar. The caption and number helpers make labels from these styles.
 * emptyPageLayout builds a WizardPageLayout whose main caption uses CAPTION_STYLE, with no border
 * or insets. layoutButtons puts buttons in one row on a blue bar aligned to the right.
 */
package org.alrania.application.ui.look;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.label.KongaLabel;

public final class WizardStyleSheet {
	public static final TextStyle SECTION_STYLE = new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif", 22, Font.BOLD);
	public static final TextStyle SMALL_SECTION_STYLE = TextStyle.adjustSize(
			SECTION_STYLE, -4);
	public static final TextStyle CAPTION_STYLE = new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif", 16, Font.BOLD,
			new Color(64, 64, 64));
	public static final TextStyle MEDIUM_CAPTION_STYLE = TextStyle.adjustSize(
			CAPTION_STYLE, -2);
	public static final TextStyle SMALL_CAPTION_STYLE = TextStyle.adjustSize(
			CAPTION_STYLE, -4);

	public static final TextStyle NUMBER_STYLE = new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif", 48, Font.BOLD,
			Colors.ALRANIA_BLUE);

	public static final TextStyle REQUIRED_STYLE = new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif", 14, Font.BOLD,
			Color.RED);

	public static KongaLabel caption(String title) {
		return CAPTION_STYLE.makeLabel(title);
	}

	public static KongaLabel smallCaption(String title) {
		return SMALL_CAPTION_STYLE.makeLabel(title);
	}

	/**
	 * String.valueOf keeps any minus sign; anti-aliasing is turned on only for these number
	 * labels, not for the caption labels.
	 */
	public static KongaLabel number(int value) {
		KongaLabel number = NUMBER_STYLE.makeLabel(String.valueOf(value));
		number.setAntiAliasingEnabled(true);
		return number;
	}

	public static WizardPageLayout emptyPageLayout(String title) {
		// Passes null as the supplemental text.
		return emptyPageLayout(title, null);
	}

	public static WizardPageLayout emptyPageLayout(String title,
			String supplemental) {
		// An anonymous subclass overrides getMainCaptionStyle so the page title uses
		// CAPTION_STYLE; the border and insets are then cleared so the page has no frame or
		// margin.
		WizardPageLayout layout = new WizardPageLayout(title, supplemental) {
			@Override
			protected TextStyle getMainCaptionStyle() {
				return CAPTION_STYLE;
			}
		};
		layout.setBorder(Empty.border());
		layout.setInsets(0, 0, 0, 0);
		return layout;
	}
	
	public static JComponent layoutButtons(JButton... buttons){
		// The grid is non-opaque so the blue of the enclosing panel shows behind the buttons,
		// which keep the order given; the EAST anchor pushes the row to the right.
		Grid buttonArea = Grid.oneRow(10).nonOpaque();
		buttonArea.addAll(buttons);
		OneColumnPanel bottom = new OneColumnPanel().withBackground(Colors.ALRANIA_BLUE);
		bottom.setAnchor(GridBagLayoutPanel.Anchor.EAST);
		bottom.add(buttonArea); 
		return bottom.container();
	}

	private WizardStyleSheet() {
	}
}
