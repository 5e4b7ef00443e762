/*
 * Lists the three look and feels the application can switch to and how each one is installed.
 * install() sets the Swing look and feel by class name and lets the constant customize UIManager
 * defaults. It then registers the class names of its narrow, normal and wide table styles and a
 * few shared text-style entries, and marks itself installed only if every step succeeds.
 * TableStyles reads those names back and instantiates them by reflection, so each name must denote
 * a TableStyle with a no-argument constructor. getDefault picks the first supported constant in an
 * order that depends on the OS.
 */
package org.alrania.application.ui.look;

import com.google.common.base.Throwables;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.SystemUtils;

public enum SupportedLookAndFeel {
	SYSTEM{
		@Override
		protected String getClassName() {
			// Resolves to whatever class Swing reports for the host platform, so the actual look
			// and feel differs from system to system.
			return UIManager.getSystemLookAndFeelClassName();
		}

		@Override
		protected void customize() {
			
			// Runs only on Windows other than Vista. The values are ColorUIResource instances, so
			// components treat them as look-and-feel defaults rather than explicit colours.
			if (SystemUtils.IS_OS_WINDOWS && !SystemUtils.IS_OS_WINDOWS_VISTA) {
				// METAL LAF default background color.
				final Color defaultBackgroundColor = new ColorUIResource(238, 238, 238);
				
				UIManager.put("Panel.background", defaultBackgroundColor);
				UIManager.put("Button.background", defaultBackgroundColor);
				UIManager.put("CheckBox.background", defaultBackgroundColor);
				UIManager.put("MenuBar.background", defaultBackgroundColor);
				UIManager.put("OptionPane.background", defaultBackgroundColor);
				UIManager.put("RadioButton.background", defaultBackgroundColor);
				UIManager.put("ScrollPane.background", defaultBackgroundColor);
				UIManager.put("SplitPane.background", defaultBackgroundColor);
				UIManager.put("TabbedPane.background", defaultBackgroundColor);
				UIManager.put("ToolBar.background", defaultBackgroundColor);
				UIManager.put("Viewport.background", defaultBackgroundColor);
				
				// Table header colours go under custom keys. CROSS_PLATFORM sets the same keys
				// when Metal is active.
				UIManager.put("konga.tableheader.background", defaultBackgroundColor);
				UIManager.put("konga.tableheader.foreground", new ColorUIResource(Color.BLACK));
			}
		}

		@Override
		protected String getNarrowTableStyle() {
			// Vista is tested first because it also counts as Windows. Testing IS_OS_WINDOWS first
			// would never reach the Vista styles.
			if(SystemUtils.IS_OS_WINDOWS_VISTA)
				return "org.alrania.application.ui.look.WindowsVistaNarrowTableStyle";
			if(SystemUtils.IS_OS_WINDOWS)
				return "org.alrania.application.ui.look.WindowsNarrowTableStyle";
			return "org.alrania.application.ui.look.CrossPlatformNarrowTableStyle";
		}
		
		@Override
		protected String getNormalTableStyle() {
			if(SystemUtils.IS_OS_WINDOWS_VISTA)
				return "org.alrania.application.ui.look.WindowsVistaNormalTableStyle";
			if(SystemUtils.IS_OS_WINDOWS)
				return "org.alrania.application.ui.look.WindowsNormalTableStyle";
			return "org.alrania.application.ui.look.CrossPlatformNormalTableStyle";
		}
		
		@Override
		protected String getWideTableStyle() {
			if(SystemUtils.IS_OS_WINDOWS_VISTA)
				return "org.alrania.application.ui.look.WindowsVistaWideTableStyle";
			if(SystemUtils.IS_OS_WINDOWS)
				return "org.alrania.application.ui.look.WindowsWideTableStyle";
			return "org.alrania.application.ui.look.CrossPlatformWideTableStyle";
		}
		
	},
	CROSS_PLATFORM{
		@Override
		protected String getClassName() {
			return UIManager.getCrossPlatformLookAndFeelClassName();
		}

		@Override
		protected void customize() {
			// customize the metal lookANDfeel if necessary!
			final String laName = UIManager.getLookAndFeel().getName();
			
			// The customizations run only when the installed look and feel reports the name Metal.
			if("Metal".equals(laName)) {

				if (SystemUtils.IS_OS_WINDOWS) {
					
					// Windows customizations
					if(!LookAndFeelCustomizer.IS_BOLD_METAL){
						LookAndFeelCustomizer.customizeWindowsLabelUI();
						LookAndFeelCustomizer.customizeWindowsButtonUI();
					}
					
					LookAndFeelCustomizer.customizeWindowsToolbarUI();
					LookAndFeelCustomizer.customizeWindowsToolTipUI();
					LookAndFeelCustomizer.customizeWindowsTextComponentUIs();
				}
				else{
					// non-windows
					LookAndFeelCustomizer.customizeNonWindowsTextComponentUIs();
				}
				
				// common for windows and non-windows
				LookAndFeelCustomizer.customizeMenuUI();
				LookAndFeelCustomizer.customizeCheckBoxMenuItemUI();
				LookAndFeelCustomizer.customizeRadioButtonMenuItemUI();
				LookAndFeelCustomizer.customizePopupMenuUI();
				LookAndFeelCustomizer.customizeTabbedPaneUI();
				
				// For Metal, table headers get white text on background 0x3664A0, under the same
				// keys SYSTEM sets on older Windows.
				UIManager.put("konga.tableheader.background", new ColorUIResource(0x3664A0));
				UIManager.put("konga.tableheader.foreground", new ColorUIResource(Color.WHITE));
			}
		}
		
		@Override
		protected String getNarrowTableStyle() {
			return "org.alrania.application.ui.look.CrossPlatformNarrowTableStyle";
		}

		@Override
		protected String getNormalTableStyle() {
			return "org.alrania.application.ui.look.CrossPlatformNormalTableStyle";
		}

		@Override
		protected String getWideTableStyle() {
			return "org.alrania.application.ui.look.CrossPlatformWideTableStyle";
		}
	},
	NIMBUS{
		@Override
		public boolean isSupported() {
			try {
				Class.forName(getClassName());
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}

		@Override
		protected String getClassName() {
			return "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
		}

		@Override
		protected void customize() {
			// Written into the look-and-feel defaults table itself, unlike the entries below,
			// which go through UIManager.put.
			UIManager.getLookAndFeelDefaults().put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
			
			// These keys are copied from Nimbus palette entries, so they must be set after
			// setLookAndFeel has run, which install() ensures.
			UIManager.put("alrania.theme.text.color", UIManager.getColor("nimbusInfoBlue"));
			
			UIManager.put("konga.overlaydecorator.innerborder", new ColorUIResource(UIManager.getColor("nimbusBorder")));
			UIManager.put("konga.overlaydecorator.outerborder", new ColorUIResource(Colors.ALRANIA_BLUE));
			
			UIManager.put("alrania.mappingtree.folderColor", Color.BLACK);
			UIManager.put("alrania.mappingtree.attributeColor", Color.BLACK);
			UIManager.put("alrania.mappingtree.preconditionColor", UIManager.getColor("nimbusInfoBlue"));
			
			// Replaces the Nimbus selection colour with Colors.ALRANIA_BLUE.
			UIManager.put("nimbusSelectionBackground", new ColorUIResource(Colors.ALRANIA_BLUE));
		}
		
		@Override
		protected String getNarrowTableStyle() {
			return "org.alrania.application.ui.look.NimbusNarrowTableStyle";
		}

		@Override
		protected String getNormalTableStyle() {
			return "org.alrania.application.ui.look.NimbusNormalTableStyle";
		}

		@Override
		protected String getWideTableStyle() {
			return "org.alrania.application.ui.look.NimbusWideTableStyle";
		}
	};
	
	/**
	 * Shared by all constants. It holds the constant most recently installed in full, or null
	 * after a failed install.
	 */
	private static SupportedLookAndFeel installed;
	
	public boolean isInstalled(){
		return installed == this;
	}
	
	public final void install(){
		// Cleared first so that a failure part-way through leaves no constant reporting itself
		// installed, not even the one installed before.
		installed = null;
		try {
			UIManager.setLookAndFeel(getClassName());
			// The order matters. customize works on the defaults of the look and feel just set,
			// and installed is assigned only after every step has finished.
			customize();
			installTableStyles();
			installOtherProperties();
			installed = this;
		} catch(Exception e) {
			// Guava's Throwables.propagate rethrows checked exceptions from setLookAndFeel, such
			// as an unknown class, as unchecked exceptions. Runtime exceptions pass through
			// unchanged.
			throw Throwables.propagate(e);
		}
	}
	
	private void installTableStyles() {
		// Stores class names, not instances. TableStyles builds a new style from these keys on
		// each request.
		UIManager.put(TableStyles.NARROW, getNarrowTableStyle());
		UIManager.put(TableStyles.NORMAL, getNormalTableStyle());
		UIManager.put(TableStyles.WIDE, getWideTableStyle());
	}
	
	private void installOtherProperties() {
		// Text styles and the table font are registered the same way for every constant.
		UIManager.put("konga.overlaydecorator.caption-style", TextStyles.BigCaption);
		UIManager.put("konga.dropdownpanel.title-style", TextStyles.DropDownPanelTitle);
		UIManager.put("konga.tablestyle.font", TextStyles.DefaultTableText.getFont());
	}
	
	protected abstract String getClassName();
	protected abstract String getNarrowTableStyle();
	protected abstract String getNormalTableStyle();
	protected abstract String getWideTableStyle();
	/**
	 * The default hook does nothing. SYSTEM, CROSS_PLATFORM and NIMBUS each override it.
	 */
	protected void customize(){};
	
	public static void installDefault(){
		getDefault().install();
	}
	
	/**
	 * Only NIMBUS overrides this, so SYSTEM and CROSS_PLATFORM always report true.
	 */
	public boolean isSupported(){
		return true;
	}

	public static SupportedLookAndFeel getDefault() {
		// Example: on a non-Mac system where Nimbus cannot be loaded, NIMBUS is skipped and SYSTEM
		// is returned, since it is always supported.
		for(SupportedLookAndFeel laf : preferredOrder()){
			if(laf.isSupported()){
				return laf;
			}
		}
		// Fallback used when nothing in the preference list is supported.
		return CROSS_PLATFORM;
	}

	private static List<SupportedLookAndFeel> preferredOrder() {
		// On Mac the system look and feel comes first. Elsewhere Nimbus comes first.
		if (SystemUtils.IS_OS_MAC) {
			return Arrays.asList(SYSTEM, NIMBUS, CROSS_PLATFORM);
		}
		return Arrays.asList(NIMBUS, SYSTEM, CROSS_PLATFORM);
	}

	public static SupportedLookAndFeel forClassName(String className) {
		// If two constants resolve to the same class name, the one declared earlier is returned.
		for (SupportedLookAndFeel laF : values()) {
			if (laF.getClassName().equals(className)) {
				return laF;
			}
		}
		// Returns null for an unknown or null class name, so callers must handle a missing match.
		return null;
	}
}
