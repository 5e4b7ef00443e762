/*
 * Loads the admin UI strings and icons once, when the class initializes, and gives static lookups
 * over them. The strings come from a resource bundle named after this package plus ".Strings". The
 * icons come from a properties file, with the package name plus ".icons" passed as the second
 * argument.
 */
package com.alrania.integration.client.ui.admin.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class EnterpriseAdminResources {

	/**
	 * Needed only during class initialization, because the static block below sets it to null
	 * after STRINGS and ICONS are built. This works because static initializers run in textual
	 * order, so moving that block above the two constants would leave the loader null when they
	 * need it.
	 */
	private static ResourceLoader loader = new ResourceLoader();

	public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(EnterpriseAdminResources.class
			.getPackage().getName()
			+ ".Strings");

	public static final IconProvider ICONS = loader.loadIconsFromPropertiesFile(
			"com/alrania/integration/client/ui/admin/resources/Icons.properties", EnterpriseAdminResources.class
					.getPackage().getName()
					+ ".icons");

	static {
		// releasing the loader
		loader = null;
	}

	private EnterpriseAdminResources() {
	}

	public static String getString(String key) {
		return STRINGS.getString(key);
	}

	public static Icon getIcon(String key) {
		return ICONS.getIcon(key);
	}

	/**
	 * Uses the looked-up string as a MessageFormat pattern: for example, a pattern "{0} failed"
	 * with args {"Run"} gives "Run failed". Single quotes in the pattern act as quote characters,
	 * as MessageFormat defines.
	 */
	public static String getFormattedMessage(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}

	public static MnemonicString getMnemonicString(String key) {
		return ApplicationResources.MNEMONIC_FACTORY.fromString(getString(key));
	}

}
