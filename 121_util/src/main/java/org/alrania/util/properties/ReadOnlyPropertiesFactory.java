package org.alrania.util.properties;

import java.io.File;
import java.io.IOException;

/**
 * An abstract factory used to construct {@link ReadOnlyProperties} objects.
 */
public abstract class ReadOnlyPropertiesFactory {
	
	/**
	 * Static means to construct an instance
	 */
	public static ReadOnlyPropertiesFactory newInstance() {
		// Each call returns a new stateless factory.
		return new FactoryImpl();
	}

	/**
	 * Returns a ReadOnlyProperties object that represents the file at the specified location.
	 */
	public abstract ReadOnlyProperties load(File propFile) throws IOException;

	/**
	 * Returns a ReadOnlyProperties object containing the properties from the specified resources.  The required
	 * resource is loaded first; each available optional resource is then merged in, overriding earlier values.
	 */
	public abstract ReadOnlyProperties load(String requiredResource, String... optionalResources) throws IOException;

	private static class FactoryImpl extends ReadOnlyPropertiesFactory {

		@Override
		public ReadOnlyProperties load(File propFile) throws IOException {
			return new DefaultReadOnlyProperties(propFile);
		}

		@Override
		public ReadOnlyProperties load(String requiredResource, String... optionalResources) throws IOException {
			// A missing required resource reaches the caller, unlike the optional resources below.
			DefaultReadOnlyProperties props = new DefaultReadOnlyProperties(requiredResource);

			// Merge in any available optionalResources
			for (String resource : optionalResources) {
				try {
					DefaultReadOnlyProperties optional = new DefaultReadOnlyProperties(resource);
					// Each merge builds a new object, so later resources override earlier ones.
					// E.g. required a=1 merged with optional a=2 reads a as 2.
					props = props.merge(optional);
				} catch (Exception e) {
					System.err.println("Optional resource " + resource + " not present on classpath");
				}
			}

			return props;
		}

	}
}
