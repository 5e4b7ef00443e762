/*
 * Maps icon ids to file names read from a properties resource and loads each icon through
 * ImageLoader on first request, caching it by id.
 */
package org.alrania.ui;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;
import org.alrania.util.properties.PropertiesReader;

public final class PropertiesBasedIconProvider implements IconProvider {
    private final String iconPackageName;
    private final Properties idToFileName;
    private final Map<String, Icon> idToIcon;

    public PropertiesBasedIconProvider(String resourcePath, String iconPackageName)
            throws IOException {

        idToFileName = PropertiesReader.readResource(resourcePath);
        this.iconPackageName = iconPackageName;
        this.idToIcon = Maps.newHashMap();
    }

    public Icon getIcon(String id) {
        Icon icon = null;
        // The lookup, load and cache store sit under one lock, so concurrent callers never load
        // the same id at the same time.
        synchronized (this) {
            icon = idToIcon.get(id);
            if (icon == null) {
                String fileName = idToFileName.getProperty(id);
                // Ids missing from the properties return null and are not cached.
                if (fileName != null) {
                    icon = ImageLoader.getImageIcon(iconPackageName, fileName);
                    idToIcon.put(id, icon);
                }
            }
        }
        
        return icon;
    }
}
