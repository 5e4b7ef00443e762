/*
 * Captures one side of a Transformation at construction, together with its map list and invalid
 * mappings, and restore writes those captured values back. It keeps the references the getters
 * returned, so restore undoes edits that replaced these values on the transformation.
 */
package org.alrania.integration.client.ui.structure.editor;

import java.util.List;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.InvalidMapping;

public class EditorMemento {

    private final Transformation transformation;
    private final SourceTarget use;
    private final DataStructure structure;
    private final List<String> mappings;
    private final List<InvalidMapping> invalidMappings;

    public EditorMemento(Transformation transformation, SourceTarget use) {
        this.transformation = transformation;
        this.use = use;
        // Any use other than Source, null included, selects the output structure, and restore
        // applies the same test so it writes back to the side that was read.
        if (use == SourceTarget.Source) {
            structure = transformation.getInputStructure();
        } else {
            structure = transformation.getOutputStructure();
        }
        mappings = transformation.getMapList();
        invalidMappings = transformation.getInvalidMappings();
    }

    public void restore() {
        if (use == SourceTarget.Source) {
            transformation.setInputStructure(structure);
        } else {
            transformation.setOutputStructure(structure);
        }
        transformation.setMapList(mappings);
        transformation.setInvalidMappings(invalidMappings);
    }

    protected final Transformation getTransformation() {
        return transformation;
    }

    protected final SourceTarget getUse() {
        return use;
    }
}
