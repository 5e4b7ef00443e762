/*
 * Loads the deploy UI's string bundle and icon set once, in a static initializer, and exposes them
 * as constants. The ResourceLoader is only needed while loading.
 */
package org.alrania.integration.client.ui.deploy.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

public final class DeployResources 
{

	private static ResourceLoader resources;

	public static final StringResources STRINGS;

	public static final IconProvider ICONS;
	
	
	
	static
	{
		resources = new ResourceLoader();
		
		STRINGS = resources.loadStringsFromResourceBundle (
			"org.alrania.integration.client.ui.deploy.resources.Strings");
		
		ICONS = resources.loadIconsFromPropertiesFile (
			"org/alrania/integration/client/ui/deploy/resources/Icons.properties",
			"org.alrania.integration.client.ui.deploy.resources.icons");
		
		// The loader is cleared after loading so the class does not keep it reachable.
		resources = null;
	}
	
	
	
    /**
     * Static shortcut for STRINGS.getString.
     */
    public static String getString (final String key)
    {
        return STRINGS.getString (key);
    }

    

	private DeployResources() {}

}
