/*
 * Specialises the extension selector for derived types. Names resolve to element types through the
 * tree, and a derived type is identified by its schema type expanded name. Each chosen type is
 * inserted under the parent as a derived-type node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.xml;

import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.structure.crom.CROM;

public final class DerivedTypesSelector extends AbstractXmlExtensionSelector
{
    public DerivedTypesSelector( TreeComponent tree, Node node, Collection<String> derivedTypesNames )
	{
    	super( tree, node, derivedTypesNames );
	}

	@Override
	protected void addExtension( Node parent, CROM derivedTypeCROM )
	{
		parent.insertDerivedTypeNode( derivedTypeCROM, null );
	}

	@Override
	protected CROM lookupCromNode( TreeComponent tree, String name )
	{
		return tree.get_element_type( name );
	}

	@Override
	protected String getQualifiedName( CROM type )
	{
		return type.getExtension().getSchemaTypeExpandedName();
	}
}
