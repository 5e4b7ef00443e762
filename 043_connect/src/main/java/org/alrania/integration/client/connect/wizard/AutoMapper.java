/*
 * Chooses the source and target tree nodes that automatic mapping starts from on a transformation
 * mapping page. The source side uses the root of the source structure tree. The target side steps
 * down to a single child of the root in two cases: complex text output, and database input with
 * XML output. In all other cases the target root is used unchanged.
 */
package org.alrania.integration.client.connect.wizard;

import org.alrania.integration.client.connect.mapper.AbstractAutoMappingJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;

final class AutoMapper extends AbstractAutoMappingJob
{
    public AutoMapper( TransformationPage mappingPage )
    {
        super( mappingPage );
    }

    @Override
    protected Node getSourceNode( TreeMapper treeMapper )
    {
        // Unlike the target, the source root is never replaced by a child.
        return getStructureRootNode( treeMapper.m_sourceTreeComponent );
    }

    /**
     * Returns the target node to auto-map against. For complex text targets
     * and for database to XML transformations, the only child of the
     * structure root is used instead of the root itself.
     *
     * @param treeMapper tree mapper component
     * @return the node to use as auto-map target
     */
    @Override
    protected Node getTargetNode( TreeMapper treeMapper )
    {
        Node node = getStructureRootNode( treeMapper.m_targetTreeComponent );

        // Complex text output is tested first; the database-to-XML case is checked only when it
        // does not apply.
        if ( isTargetComplexText( treeMapper ) )
            node = getComplexTextRoot( node );
        else if ( isDbToXml( treeMapper ) )
            node = getXmlNodeToAutoMapFromDb( node );

        return node;
    }

    private boolean isTargetComplexText( TreeMapper treeMapper )
    {
        Transformation transformation = treeMapper.getTransformation();
        return transformation.getOutputStructure() instanceof ComplexTextStructure;
    }

    private Node getComplexTextRoot( Node rootNode )
    {
        // Example: a root with exactly one child yields that child; a root with zero or two
        // children is returned itself.
        if ( rootNode.getChildCount() == 1 )
            return rootNode.getChildAt( 0 );

        return rootNode;
    }

    private boolean isDbToXml( TreeMapper treeMapper )
    {
        Transformation transformation = treeMapper.getTransformation();
        return transformation.getInputStructure() instanceof DatabaseStructure &&
               transformation.getOutputStructure() instanceof XmlStructure;
    }

    private Node getXmlNodeToAutoMapFromDb( Node rootNode )
    {
        if ( rootNode.getChildCount() == 1 )
        {
            Node childNode = rootNode.getFirstChild();

            // The lone child is used only if it is an element node; a lone non-element child
            // leaves the root as target.
            if ( childNode.getCROM().isElementNode() )
                return childNode;
        }

        return rootNode;
    }
}
