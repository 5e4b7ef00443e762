/*
 * A field owner reached from a root object through one of its child relationships, whose path
 * extends the root's path and whose display name is always its relationship name, whatever the
 * display mode.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class ChildRelationship extends FieldOwner
{
	public ChildRelationship( String name, RootObject parent, SObjectSchema schema )
	{
		super( name, parent.getPath(), schema );
	}

	@Override
	public String getDisplayName( NameDisplayMode displayMode )
	{
		return getName();
	}
}
