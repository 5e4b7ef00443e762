/*
 * Edit result applied to a transformation; applying may throw EditStructureException.
 */
package org.alrania.integration.client.ui.structure.editor;

import org.alrania.integration.data.entity.Transformation;

public interface EditedStructure {

    void apply(Transformation transformation) throws EditStructureException;
}
