/*
 * Holds a read-only property set that is loaded once, during class initialization, from the
 * style.properties resource in this package. getInstance hands out that shared set.
 */
package org.alrania.application.ui.look;

import java.io.IOException;

import org.alrania.application.log.ApplicationLog;
import org.alrania.util.properties.ReadOnlyProperties;
import org.alrania.util.properties.ReadOnlyPropertiesFactory;

public final class StyleProperties {
	
	private final static StyleProperties INSTANCE;
	static{
		// A load failure is logged as a warning instead of being thrown, and INSTANCE is then left
		// null. The local variable lets the final field be assigned exactly once, on both paths.
		StyleProperties instance = null;
		try {
			instance = new StyleProperties();
		} catch(IOException e) {
			ApplicationLog.getMainLogger().warning("Failed to load the application UI properties: " + e.getMessage());
		}
		INSTANCE = instance;
	}
	
	private final ReadOnlyProperties delegate;
	
	private StyleProperties() throws IOException{
		this.delegate = ReadOnlyPropertiesFactory.newInstance().load("org/alrania/application/ui/look/style.properties");
	}
	
	public static ReadOnlyProperties getInstance(){
		return INSTANCE.delegate;
	}
}
