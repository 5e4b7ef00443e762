/*
 * Supplies, on each get(), a StructureToEdit for one side of the tree mapper's transformation,
 * built from the database info that the factory derives from either the source tree or the target
 * tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.base.Supplier;

import org.alrania.integration.client.ui.interchange.entity.transformation.database.TransformationDatabaseInfoFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.structure.editor.db.StructureToEdit;
import org.alrania.integration.client.ui.structure.editor.db.TransformationDatabaseInfo;
import org.alrania.integration.data.SourceTarget;

final class TreeMapperToDatabaseStructure implements Supplier<StructureToEdit> {

    private final TreeMapper treeMapper;
    private final SourceTarget sourceTarget;

    public TreeMapperToDatabaseStructure(TreeMapper treeMapper, SourceTarget sourceTarget) {
        this.treeMapper = treeMapper;
        this.sourceTarget = sourceTarget;
    }

    /**
     * Database info is rebuilt on every call, so the result reflects the tree mapper's state at
     * that moment, together with the side it was made for.
     */
    public StructureToEdit get() {
        TransformationDatabaseInfo info = getDatabaseInfo();
        return new StructureToEdit(
            treeMapper.m_Transformation, info.getStructure(), info.getDatabaseObjects(), sourceTarget);
    }

    private TransformationDatabaseInfo getDatabaseInfo() {
        // Only SourceTarget.Source selects the source tree; any other value, including null, uses
        // the target tree.
        return ((sourceTarget == SourceTarget.Source)
            ? TransformationDatabaseInfoFactory.fromSourceTree(treeMapper)
            : TransformationDatabaseInfoFactory.fromTargetTree(treeMapper)).createInfo();
    }
}
