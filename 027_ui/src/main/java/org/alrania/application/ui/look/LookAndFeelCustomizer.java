/*
 * Installs and adjusts the Swing look and feel. The static block reads flags once from the style
 * properties. They decide whether the system look and feel is used, whether bold Metal text styles
 * apply, and whether the Windows button and toolbar UIs are registered. customize is the entry
 * point. It either only customizes the look and feel named by swing.defaultlaf, or installs the
 * preferred one and then sets shared UI defaults. Each public customizeX method writes its own
 * group of UIManager entries.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

import org.alrania.system.SystemUtils;
import org.alrania.ui.UiResources;
import org.alrania.ui.util.rename.ItemRenamer;
import org.alrania.ui.util.time.DayOfTheWeekCheckBoxPanel;
import org.alrania.ui.util.time.TimeOfTheDayControl;
import org.alrania.util.properties.ReadOnlyProperties;

public final class LookAndFeelCustomizer {

	private static final boolean USE_SYSTEM_LF;
	public static final boolean IS_BOLD_METAL;

	private static final boolean USE_WINDOWS_BUTTONS_ON_WINDOWS;

	private static final boolean CUSTOMIZE_WINDOWS_TOOLBAR;

	static {
		// The flags are computed once when the class loads, so changing the properties later has
		// no effect.
		ReadOnlyProperties properties = StyleProperties.getInstance();
		USE_SYSTEM_LF = getUseSystemLF(properties);
		// True only when the system look and feel is off and the swing.boldMetal system property
		// is "true", since Boolean.getBoolean reads a system property.
		IS_BOLD_METAL = !USE_SYSTEM_LF && Boolean.getBoolean("swing.boldMetal");
		// Needs both the property and a Java runtime other than 1.6.
		USE_WINDOWS_BUTTONS_ON_WINDOWS = properties.getBoolean("UseWindowButtonsOnWindows", false) && !SystemUtils.IS_JAVA_1_6;
		// The toolbar flag simply follows the buttons flag.
		CUSTOMIZE_WINDOWS_TOOLBAR = USE_WINDOWS_BUTTONS_ON_WINDOWS;
	}

	private static boolean getUseSystemLF(ReadOnlyProperties properties) {
		// The UseSystemLF property forces the system look and feel. Without it, the system look
		// and feel is chosen only on Windows Vista.
		if (properties.getBoolean("UseSystemLF", false)) {
			return true;
		}
		return SystemUtils.IS_OS_WINDOWS_VISTA;
	}

	private LookAndFeelCustomizer() {
	}

	/**
	 * Installs the look and feel defined in the application preferences and applies the
	 * application specific customizations. If a default look and feel is given by the
	 * <code>swing.defaultlaf</code> system property, only that look and feel is customized.
	 */
	public static void customize() {
		// When swing.defaultlaf is set, only that look and feel is customized. The preference
		// install, option pane buttons, default button setting, fonts and tooltip delay are all
		// skipped.
		final String ldfClassName = System.getProperty("swing.defaultlaf");
		if (ldfClassName != null) {
			customizeDefaultLF(ldfClassName);
			return;
		}
		final SupportedLookAndFeel lookAndFeel = LookAndFeelPreference.get();
		// A null preference keeps the current look and feel, but the remaining steps still run.
		if (lookAndFeel != null)
			installLookAndFeel(lookAndFeel);
		// Uses the commons-lang Windows check, not org.alrania.system.SystemUtils.
		if (org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS)
			customizeWindowsOptionPaneButtons();
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
		customizeUiResources();
		customizeToolTipManager();
	}

	private static void customizeDefaultLF(String ldfClassName) {
		// A null lookup result skips customization without an error.
		final SupportedLookAndFeel lookAndFeel = SupportedLookAndFeel.forClassName(ldfClassName);
		if (lookAndFeel != null)
			lookAndFeel.customize();
	}

	private static void installLookAndFeel(SupportedLookAndFeel laf) {
		try {
			// On failure the stack trace is printed and the default look and feel is tried.
			// Recursion stops there, because a failing default equals getDefault() and is not
			// retried.
			laf.install();
		} catch (Exception e) {
			e.printStackTrace();
			if (laf != SupportedLookAndFeel.getDefault())
				installLookAndFeel(SupportedLookAndFeel.getDefault());
		}
	}

	private static void customizeUiResources() {
		// Registers fonts from the text styles under the resource keys of three widgets.
		final UiResources resources = UiResources.getDefault();
		resources.putFont(DayOfTheWeekCheckBoxPanel.FONT_RESOURCE_KEY, TextStyles.DefaultTextSmall.getFont());
		resources.putFont(ItemRenamer.FONT_RESOURCE_KEY, TextStyles.TreeLeafText.getFont());
		resources.putFont(TimeOfTheDayControl.FONT_RESOURCE_KEY, TextStyles.DefaultComboBoxText.getFont());
	}

	private static void customizeToolTipManager() {
		// A reshow delay of 0 lets the next tooltip appear without waiting after one has been
		// shown.
		ToolTipManager.sharedInstance().setReshowDelay(0);
	}

	/**
	 * Returns true if the current look and feel is the Nimbus look and feel.
	 */
	public static boolean isNimbus() {
		// Compares exact class names, so a subclass of Nimbus does not count.
		return SupportedLookAndFeel.NIMBUS.getClassName().equals(UIManager.getLookAndFeel().getClass().getName());
	}

	/**
	 * Returns true if the system look and feel is configured to be used.
	 *
	 * @return true if the system look and feel is used
	 */
	public static boolean isSystemLookAndFeel() {
		// Returns the flag fixed when the class loaded, not which look and feel is installed now.
		return USE_SYSTEM_LF;
	}

	public static void makeOver(JComboBox comboBox) {
		TextStyles.DefaultComboBoxText.makeOver(comboBox);
	}

	public static void makeOver(JList list) {
		// Combo boxes are always restyled, but lists and tables only under bold Metal.
		if (IS_BOLD_METAL)
			TextStyles.DefaultListText.makeOver(list);
	}

	public static void makeOver(JTable table) {
		if (IS_BOLD_METAL)
			TextStyles.DefaultText.makeOver(table);
	}

	public static void customizeWindowsOptionPaneButtons() {
		// Aligns option pane buttons to the right and sets their padding to 10.
		UIManager.put("OptionPane.buttonOrientation", SwingConstants.RIGHT);
		UIManager.put("OptionPane.buttonPadding", 10);
	}

	public static void customizeWindowsToolTipUI() {
		UIManager.put("ToolTip.background", new Color(0xFFFFE1));
	}

	public static void customizeWindowsLabelUI() {
		// Registers the UI class by name. UIManager loads it when a label's UI is created.
		UIManager.put("LabelUI", "com.sun.java.swing.plaf.windows.WindowsLabelUI");
	}

	public static void customizeWindowsButtonUI() {
		// Only when the Windows buttons flag from the static block is set.
		if (USE_WINDOWS_BUTTONS_ON_WINDOWS)
			UIManager.put("ButtonUI", "com.sun.java.swing.plaf.windows.WindowsButtonUI");
	}

	public static void customizeWindowsToolbarUI() {
		if (CUSTOMIZE_WINDOWS_TOOLBAR) {
			UIManager.put("ToolBarUI", "com.sun.java.swing.plaf.windows.WindowsToolBarUI");
			UIManager.put("ToolBarSeparatorUI", "com.sun.java.swing.plaf.windows.WindowsToolBarSeparatorUI");
		}
	}

	/** Sets Windows text component margins and fonts. */
	public static void customizeWindowsTextComponentUIs() {
		UIManager.put("TextField.margin", new InsetsUIResource(2, 2, 2, 2));
		UIManager.put("PasswordField.margin", new InsetsUIResource(2, 2, 2, 2));
		UIManager.put("TextField.font", TextStyles.WindowsText.getFont());
		UIManager.put("TextArea.font", TextStyles.WindowsText.getFont());
	}

	/** Sets the non-Windows text component fonts. */
	public static void customizeNonWindowsTextComponentUIs() {
		UIManager.put("TextField.font", TextStyles.DefaultText.getFont());
		UIManager.put("TextArea.font", TextStyles.DefaultText.getFont());
	}

	public static void customizeComboBoxUI() {
		UIManager.put("ComboBox.background", Color.WHITE);
		final String className;
		// The Windows combo UI is chosen only on Windows with the system look and feel configured.
		// This checks the configured flag, not the look and feel that is installed. Every other
		// case gets the Metal variant.
		if (org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS && LookAndFeelCustomizer.isSystemLookAndFeel())
			className = "org.alrania.ui.widget.combobox.KongaWindowsComboBoxUI";
		else
			className = "org.alrania.ui.widget.combobox.KongaMetalComboBoxUI";
		UIManager.put("ComboBoxUI", className);
	}

	public static void customizeMenuUI() {
		UIManager.put("Menu.font", TextStyles.DefaultMenuText.getFont());
		UIManager.put("Menu.background", Color.WHITE);
		UIManager.put("MenuItem.font", TextStyles.DefaultMenuText.getFont());
		UIManager.put("MenuItem.background", Color.WHITE);
		// Also sets the generic "menu" default to white, alongside the Menu and MenuItem keys.
		UIManager.put("menu", Color.WHITE);
	}

	public static void customizeCheckBoxMenuItemUI() {
		UIManager.put("CheckBoxMenuItem.font", TextStyles.DefaultMenuText.getFont());
		UIManager.put("CheckBoxMenuItem.background", Color.WHITE);
	}

	public static void customizeRadioButtonMenuItemUI() {
		UIManager.put("RadioButtonMenuItem.font", TextStyles.DefaultMenuText.getFont());
		UIManager.put("RadioButtonMenuItem.background", Color.WHITE);
	}

	public static void customizePopupMenuUI() {
		UIManager.put("PopupMenu.font", TextStyles.DefaultMenuText.getFont());
		UIManager.put("PopupMenu.background", Color.WHITE);
	}

	public static void customizeTabbedPaneUI() {
		UIManager.put("TabbedPane.font", TextStyles.DefaultText.getFont());
	}
}
