/*
 * Creates a WebServiceStructureEditor straight from the structure currently on the given side; the
 * transformation itself is not consulted.
 */
package org.alrania.integration.client.ui.structure.editor.ws;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceStructure;

public final class WebServiceStructureEditorFactory implements StructureEditorFactory {

    @Override
    public StructureEditor getEditor(Transformation transformation,
            DataStructure oldStructure, SourceTarget use,
            EntityExplorerSupport explorerSupport) {
        // The cast throws ClassCastException if this factory is handed a non web service
        // structure, while a null oldStructure passes it unchanged.
        return new WebServiceStructureEditor((WebServiceStructure) oldStructure,
                use, explorerSupport);
    }
}
