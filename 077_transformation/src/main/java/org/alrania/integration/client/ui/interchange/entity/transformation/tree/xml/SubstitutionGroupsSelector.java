/*
 * Specialises the extension selector for substitution groups. Names resolve to global elements
 * through the tree, and each chosen element is inserted under the parent as a substitution-group
 * node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.xml;

import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.structure.crom.CROM;

public final class SubstitutionGroupsSelector extends AbstractXmlExtensionSelector
{
	public SubstitutionGroupsSelector( TreeComponent tree, Node node, Collection<String> substitutionGroupNames )
	{
		super( tree, node, substitutionGroupNames );
	}

	@Override
	protected void addExtension( Node parent, CROM substitutionGroupCROM )
	{
		parent.insertSubstitutionGroupNode( substitutionGroupCROM, null );
	}

    @Override
	protected CROM lookupCromNode( TreeComponent tree, String name )
    {
        return tree.get_global_element( name );
    }

	@Override
	protected String getQualifiedName( CROM type )
	{
		// The local name also serves as the qualified name, so existing children match by element
		// name and the renderer never shows a longer form.
		return type.getName();
	}
}
