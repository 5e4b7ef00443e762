/*
 * Holds the application's shared TextStyle constants, each built once when the class loads. A base
 * DefaultText is picked from the look and feel and the OS. Most other styles are derived from it,
 * or from a few monospaced and Verdana-based bases, by changing size, style or colour, or are
 * plain aliases to the same instance. Java runs static initialisers in textual order, so each
 * style may only be built from styles declared above it. The look and feel must also be settled
 * before this class is first touched, since the choices made here are never re-evaluated.
 */
package org.alrania.application.ui.look;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.ui.style.TextStyle;

public final class TextStyles{
	
	/**
	 * Comma-separated font family lists handed to TextStyle; FONT_FAMILIES backs the non-Windows
	 * default and InfoText, and FONT_FAMILIES_2 backs DefaultText2.
	 */
	public static final String FONT_FAMILIES =
    	"Dialog, Lucida-Console, Tahoma, Verdana, Geneva, Arial, Helvetica, sans-serif";
	public static final String FONT_FAMILIES_2 =
		"Verdana, Geneva, Arial, Helvetica, sans-serif";
		
	/**
	 * Must stay declared above DefaultText: getDefaultText reads it during static initialisation,
	 * and a field declared further down would still be null at that point.
	 */
	static final TextStyle WindowsText =
		new TextStyle(
				"Tahoma, Verdana, Geneva, Arial, Helvetica, sans-serif",
				12,
				Font.PLAIN,
				Color.BLACK);

	public static final TextStyle DefaultText = getDefaultText();

	/**
	 * Chooses the base style in priority order, and the system look and feel check comes before
	 * the OS check. So on Windows with the system look and feel the label-derived style is used,
	 * not WindowsText. Otherwise Windows gets WindowsText, and every other case gets a 12-point
	 * plain black style over FONT_FAMILIES.
	 */
	private static TextStyle getDefaultText()
	{
		if(LookAndFeelCustomizer.isSystemLookAndFeel()){
			// A new JLabel picks up the label font the installed look and feel assigns, so the
			// style built from it follows that look and feel; the label text itself does not
			// matter.
			final JLabel label = new JLabel("abc");
			return new TextStyle(label);
		}
		if(SystemUtils.IS_OS_WINDOWS){
			return WindowsText;
		}
		
		return new TextStyle(FONT_FAMILIES, 12, Font.PLAIN, Color.BLACK);
	}

	/**
	 * Derived styles from here on rely on DefaultText already being set, which the declaration
	 * order guarantees.
	 */
	public static final TextStyle DefaultItalic =
		TextStyle.newStyle(DefaultText, Font.ITALIC);

	public static final TextStyle DefaultErrorText =
		TextStyle.newColor(DefaultText, Colors.ERROR_TEXT_COLOR);

	public static final TextStyle DefaultValidText =
		TextStyle.newColor(DefaultText, Colors.VALID_TEXT_COLOR);

	public static final TextStyle BlueWarningText =
		TextStyle.newColor(DefaultText, Color.BLUE);

	public static final TextStyle DefaultMonoSpaced =
		new TextStyle(
				"Monospaced, Courier New, Courier",
				12,
				Font.PLAIN,
				Color.BLACK);

	public static final TextStyle LargeMonoSpaced =
		TextStyle.adjustSize(DefaultMonoSpaced, 2);

	public static final TextStyle DefaultTextSmall =
		TextStyle.adjustSize(DefaultText, -1);

	public static final TextStyle DefaultBold =
		TextStyle.newStyle(DefaultText, Font.BOLD);

	public static final TextStyle DefaultBoldLarger =
		TextStyle.adjustSize(DefaultBold, 1);

	/**
	 * Font.BOLD + Font.ITALIC is 1 + 2 = 3, the same value as combining the two flags with |.
	 */
	public static final TextStyle DefaultBoldItalic =
		TextStyle.newStyle(DefaultText, Font.BOLD + Font.ITALIC);

	public static final TextStyle SystemOutText =
		TextStyle.newColor(DefaultMonoSpaced, Color.BLUE);

	public static final TextStyle SystemErrText =
		TextStyle.newColor(DefaultMonoSpaced, Color.RED);

	///////////////////////////
	// Component Override Text
	///////////////////////////

	public static final TextStyle DefaultText2 =
		new TextStyle(FONT_FAMILIES_2, 12, Font.PLAIN, Color.BLACK);

	/**
	 * These component aliases are the very same instance as DefaultText, so they always match it.
	 */
	public static final TextStyle DefaultComboBoxText = DefaultText;

	public static final TextStyle DefaultCheckBoxText = DefaultText;

	public static final TextStyle DefaultRadioButtonText = DefaultText;

	public static final TextStyle DefaultListText = DefaultText;
	public static final TextStyle SmallListText =
		TextStyle.adjustSize(DefaultListText, -1);

	/**
	 * Tables are built on DefaultText2, with the Verdana-first family list, rather than on
	 * DefaultText, and take a size delta of -1.
	 */
	public static final TextStyle DefaultTableText =
		TextStyle.adjustSize(DefaultText2, -1);

	public static final TextStyle DefaultMenuText = DefaultText;

	//////////////////////////////////////
	// Application (non LAF) Text Styles
	//////////////////////////////////////

	public static final TextStyle InputLabelText = DefaultText;

	/**
	 * Chosen once at load time: under the system look and feel DefaultBold is used as is, and
	 * under any other look and feel a copy adjusted by -1.
	 */
	public static final TextStyle CaptionText =
		LookAndFeelCustomizer.isSystemLookAndFeel() ?
			DefaultBold :
			TextStyle.adjustSize(DefaultBold, -1);

	public static final TextStyle InfoText =
		new TextStyle(FONT_FAMILIES, 12, Font.PLAIN, Color.BLACK);

	public static final TextStyle LargeInfoText =
		TextStyle.adjustSize(InfoText, 2);

	public static final TextStyle ErrorInfoText =
		TextStyle.newColor(InfoText, Colors.ERROR_TEXT_COLOR);

	public static final TextStyle SmallInfoText = DefaultTextSmall;

	public static final TextStyle AdminHint =
		new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif",
			12,
			Font.PLAIN,
			Colors.THEME_TEXT_COLOR);

	public static final TextStyle SmallAdminHint =
		TextStyle.adjustSize(AdminHint, -1);

	public static final TextStyle AdminHintBold =
		TextStyle.newStyle(AdminHint, Font.BOLD);

	public static final TextStyle SmallAdminHintBold =
		TextStyle.newStyle(SmallAdminHint, Font.BOLD);

	/**
	 * Passes a fixed size of 15 through newSize, unlike the adjustSize deltas used elsewhere.
	 */
	public static final TextStyle BigAdminHintBold =
		TextStyle.newSize(AdminHintBold, 15);

	public static final TextStyle InfoTextHeader = BigAdminHintBold;

	public static final TextStyle GenericEditorTitleMain =
		new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif",
			13,
			Font.BOLD,
			Colors.THEME_TEXT_COLOR);

	public static final TextStyle GenericEditorTitleSub =
		new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif",
			12,
			Font.BOLD + Font.ITALIC,
			Color.BLACK);

	public static final TextStyle TopPanelCaptionText =
		TextStyle.adjustSize(DefaultBold, -1);

	public static final TextStyle TopPanelPlainText = DefaultTextSmall;

	public static final TextStyle ComponentTableHeaderText =
		DefaultBold;

	public static final TextStyle ComponentTableEntryText =
		DefaultText;

	public static final TextStyle EntityPageTableHeaderText =
		TextStyle.newColor(DefaultBold, Color.WHITE);

	public static final TextStyle DropDownPanelTitle =
		TextStyle.adjustSize(BigAdminHintBold, 1);

	public static final TextStyle SmallCaption = AdminHint;

	public static final TextStyle SmallBoldCaption =
		TextStyle.newStyle(SmallCaption, Font.BOLD);

	public static final TextStyle MediumCaption =
		TextStyle.adjustSize(SmallCaption, 2);

	public static final TextStyle MediumBoldCaption =
		TextStyle.newStyle(MediumCaption, Font.BOLD);

	public static final TextStyle BigCaption =
		TextStyle.adjustSize(MediumCaption, 2);

	public static final TextStyle TreeRootText =
		new TextStyle(
				"Verdana, Geneva, Arial, Helvetica, sans-serif",
				12,
				Font.PLAIN,
				Color.BLACK);

	/**
	 * Built with the three-argument constructor, so no colour is given, unlike the black
	 * TreeRootText; TreeFolderText shares this instance.
	 */
	public static final TextStyle TreeLeafText =
		new TextStyle(
				"Verdana, Geneva, Arial, Helvetica, sans-serif",
				11,
				Font.PLAIN);

	public static final TextStyle TreeFolderText = TreeLeafText;

	public static final TextStyle TreeRootFolderText =
		new TextStyle(
				"Verdana, Geneva, Arial, Helvetica, sans-serif",
				12,
				Font.BOLD,
				Color.BLACK);

	// These match the regular tree styles
	static final TextStyle TreeDeployDirtyNodeText = TreeLeafText;
	static final TextStyle TreeDeployDirtyRootFolderText = TreeRootFolderText;
	static final TextStyle TreeDeployDirtyRootText = TreeRootText;

	public static final TextStyle TreeTitleFocusedText = DefaultText;

	public static final TextStyle TreeTitleUnfocusedText = DefaultText;

	public static final TextStyle DefaultTitleBorderText =
		TextStyle.newColor(DefaultBold, Colors.THEME_TEXT_COLOR);

	// Should not be instantiated
	private TextStyles()
	{
	}
}
