/*
 * Builds a TextStructureEditor for one side of a transformation by reading that side's text
 * document id and resolving it to a TextDocument through the project's item lookup; oldStructure
 * is not used.
 */
package org.alrania.integration.client.ui.structure.editor.text;

import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.structure.DataStructure;

public final class TextStructureEditorFactory implements StructureEditorFactory {

    public TextStructureEditorFactory() {
        // Nothing to do
    }

    @Override
    public StructureEditor getEditor(Transformation transformation,
            DataStructure oldStructure, SourceTarget use,
            EntityExplorerSupport explorerSupport) {
        TextDocumentId id;
        // Any use other than Source reads the target id, matching the side the editor later writes
        // back to.
        if (use == SourceTarget.Source)
            id = transformation.getSourceTextDocumentId();
        else
            id = transformation.getTargetTextDocumentId();

        // The resolved document becomes the editor's baseline for wizard preselection and for the
        // no-change check in edit.
        TextDocument entity = ProjectUtils.getProject(transformation)
                .getItemLookup().getEntity(id, TextDocument.class);
        return new TextStructureEditor(entity, use, explorerSupport);
    }
}
