/*
 * Picks a converter that turns a transformation's tree-mapper root into a TextStructure, choosing
 * by the type of the transformation's input or output structure. The two public methods differ
 * only in which structure's type they pass to newConverterImpl; the root node is handed to the
 * converter unchanged. Only Database structures yield a converter.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.util.exception.NotSupportedException;

public class TreeMapperToTextStructureConverterFactory {

    public TreeMapperToTextStructureConverterFactory()
    {
    }

    public TreeMapperToTextStructureConverter newSourceStructureConverter(Transformation tfm, TreeMapperNode rootNode)
        throws NotSupportedException
    {
        return newConverterImpl(rootNode, tfm.getInputStructure());
    }

    public TreeMapperToTextStructureConverter newTargetStructureConverter(Transformation tfm, TreeMapperNode rootNode)
        throws NotSupportedException
    {
        return newConverterImpl(rootNode, tfm.getOutputStructure());
    }

    private TreeMapperToTextStructureConverter newConverterImpl(TreeMapperNode rootNode, DataStructure structure)
        throws NotSupportedException
    {
        DataStructureType sourceType = structure != null ? structure.getStructureType() : DataStructureType.None;
        TreeMapperToTextStructureConverter converter;
        // Only database structures can be converted. An absent structure counts as None; it and
        // every other type throw NotSupportedException, never return null.
        switch(sourceType) {
            case Database:
                converter = new DatabaseToTextStructureConverter(rootNode);
                break;
            case None:
                throw new NotSupportedException("No structure to convert.");
            default:
                // The message names the structure type that has no conversion to text.
                throw new NotSupportedException("Unsupported conversion: " + sourceType + " to Text");
        }
        return converter;
    }
}
