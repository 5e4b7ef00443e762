/*
 * Carries what was read from a pack before it becomes a descriptor: the project folder name, the
 * header properties and whether the pack was encrypted. DefaultJitterPackHeader reads all three.
 */
package org.alrania.integration.jitterpack.impl;

import java.util.Properties;

import org.alrania.collections.Pair;

/**
 * Container-style data class
 */
final class DescriptorData {
    
    private final Pair<String, Properties> data;
    private final boolean encrypted;
    
    public DescriptorData(
        String projectFolderName, Properties properties, boolean encrypted
    ) {
        data = Pair.of(projectFolderName, properties);
        this.encrypted = encrypted;
    }

    public String getProjectFolderName() {
        return data.first;
    }
    
    public Properties getProperties() {
        return data.second;
    }
    
    public boolean isEncrypted() {
        return encrypted;
    }
    
}
