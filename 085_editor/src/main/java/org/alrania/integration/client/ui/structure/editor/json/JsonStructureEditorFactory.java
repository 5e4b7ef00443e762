/*
 * Creates a JsonStructureEditor for a transformation's structure. It backs the editor with an XSD
 * file store built on the file store of the project that holds the transformation.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class JsonStructureEditorFactory implements StructureEditorFactory {

    @Override
    public StructureEditor getEditor(
                                        final Transformation trans,
                                        final DataStructure struct,
                                        final SourceTarget target,
                                        final EntityExplorerSupport support) {

        ManagedProject managedProj = ProjectUtils.getManagedProject(trans);
        // Each call wraps the project's file store in a new XsdFileStore, so editors do not share
        // one wrapper object.
        XsdFileStore fileStore = new XsdFileStore(managedProj.getFileStore());
        // The cast expects this factory to be used only for JSON structures; any other
        // DataStructure type throws ClassCastException.
        return new JsonStructureEditor((JsonStructure) struct, fileStore, target);
    }
}
