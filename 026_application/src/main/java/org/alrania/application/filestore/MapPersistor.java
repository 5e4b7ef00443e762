/*
 * Base class that keeps a map in a properties file, while subclasses hold the map itself and
 * supply addToMap and populateProperties. load passes every stored key and value to addToMap, or
 * creates an empty file when none exists. store builds new properties from populateProperties and
 * writes them over the file.
 */
package org.alrania.application.filestore;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.properties.PropertiesWriter;

abstract class MapPersistor {

	private final File mapFile;

	public MapPersistor(File mapFile) {
		this.mapFile = mapFile;
	}

	public void load() {
		if (mapFile.exists()) {
			for (Map.Entry<Object, Object> entry : loadProperties().entrySet()) {
				addEntry(entry);
			}
		} else {
		    // A missing file is created empty so that later loads find it; a failure here is only
		    // printed.
		    try {
		        mapFile.createNewFile();
		    } catch (IOException e) {
		        // Do nothing; just show exception
		        e.printStackTrace();
		    }
		}
	}

	private Properties loadProperties() {
		try {
			return PropertiesReader.read(mapFile);
		} catch (IOException e) {
            e.printStackTrace();
			// A read failure is treated as an empty map, so load then adds nothing.
			return new Properties();
		}
	}

	protected abstract void addToMap(Object key, Object value);

	private void addEntry(Map.Entry<Object, Object> entry) {
		addToMap(entry.getKey(), entry.getValue());
	}

	public void store() {
		write(createProperties());
	}

	private Properties createProperties() {
		Properties properties = new Properties();
		populateProperties(properties);
		return properties;
	}

	protected abstract void populateProperties(Properties properties);

	private void write(Properties properties) {
		try {
			PropertiesWriter.write(properties, mapFile);
		} catch (IOException e) {
            e.printStackTrace();
        }
	}
}
