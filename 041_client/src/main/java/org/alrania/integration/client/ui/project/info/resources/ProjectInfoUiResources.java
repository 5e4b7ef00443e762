package org.alrania.integration.client.ui.project.info.resources;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

/**
 * Provides access to resources of the Project Info UI module.
 */
public final class ProjectInfoUiResources {

	/**
	 * Static initializers run in textual order, so this must stay above STRINGS and ICONS; the
	 * static block below sets it to null once both are loaded, so nothing may use it afterwards.
	 */
	private static ResourceLoader loader = new ResourceLoader();

	public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
			"org.alrania.integration.client.ui.project.info.resources.Strings");

	public static final IconProvider ICONS = loader.loadIconsFromPropertiesFile(
			"org/alrania/integration/client/ui/project/info/resources/Icons.properties",
			"org.alrania.integration.client.ui.project.info.resources.icons");

	static { loader = null; }

	/**
	 * Retrieves the string with the given key.
	 *
	 * @param key the constant that identifies the string to load
	 * @return the string with the given key.
	 */
	public static String getString(final String key) {
		return STRINGS.getString(key);
	}

	/**
	 * Retrieves the icon with the given key.
	 *
	 * @param key the constant that identifies the icon to load
	 * @return the icon with the given key.
	 */
	public static Icon getIcon(final String key) {
		return ICONS.getIcon(key);
	}

	/**
	 * Only static members are exposed, so the class is never instantiated.
	 */
	private ProjectInfoUiResources() {}
}
