/*
 * Single-method factory: getEditor builds the StructureEditor for one structure of a
 * transformation, given its source or target role and an entity explorer.
 */
package org.alrania.integration.client.ui.structure.editor;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;

/**
 * Provides editors for individual source or target structures.
 */
public interface StructureEditorFactory {

    StructureEditor getEditor(Transformation transformation, DataStructure structure, SourceTarget use, EntityExplorerSupport entityExplorer);
}
