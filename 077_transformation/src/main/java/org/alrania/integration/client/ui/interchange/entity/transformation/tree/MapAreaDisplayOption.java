/*
 * Lists the kinds of mappings that can be drawn in the map area, each tied to its own boolean
 * preference singleton. toString looks up a display label in TransformationResources under a key
 * built from the enum's simple name and the constant's name.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawAttributeMappingsPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawErrorMappingsPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawGeneratorMappingsPreference;

public enum MapAreaDisplayOption {
    ATTRIBUTES,
    GENERATORS,
    ERRORS;
    
    @Override
    public String toString() {
        // For example, ERRORS gives the key "MapAreaDisplayOption.ERRORS".
        String key = MapAreaDisplayOption.class.getSimpleName() + "." + name();
        return TransformationResources.getString(key);
    }
    
    public BooleanPreference getPreference() {
        switch (this) {
        case ATTRIBUTES:
            return DrawAttributeMappingsPreference.INSTANCE;
        case GENERATORS:
            return DrawGeneratorMappingsPreference.INSTANCE;
        case ERRORS:
            return DrawErrorMappingsPreference.INSTANCE;
        // Reached only if a constant is added without a matching case here.
        default:
            throw new RuntimeException("Unexpected MapAreaDisplayOption: " + name());
        }
    }
    
}
