/*
 * Common base for the objects whose fields the selector shows: the root object and the child and
 * parent relationships reached from it. Each instance captures at construction its schema's fields
 * keyed by name, its parent relationships sorted by name, and its position as the path of its
 * parent with itself appended. Equality uses the concrete class and that path, and hashing uses
 * the path alone, so two instances reached by the same navigation compare equal even when built
 * from separate schema lookups.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import static org.alrania.integration.salesforce.wsdl.Fields.ORDER;
import static org.alrania.system.ArgCheck.checkNotBlank;
import static org.alrania.util.name.Nameables.toImmutableMap;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;
import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Parent;
import org.alrania.util.name.NameSorter;
import org.alrania.util.name.Nameable;

public abstract class FieldOwner implements Nameable
{
	private final String name;
	private final RelationshipPath path;
	private final ImmutableMap< String, Field > fields;
	private final ImmutableList< Relationship > parentRelationships;

	protected FieldOwner( String name, RelationshipPath parentPath, SObjectSchema schema )
	{
		this.name = checkNotBlank( name );
		fields = toImmutableMap( schema.getFields() );
		// The path ends with this object itself, which is what lets equals and hashCode rely on it
		// alone.
		path = parentPath.append( this );
		parentRelationships = listParents( schema );
	}

	private static ImmutableList< Relationship > listParents( SObjectSchema schema )
	{
		Builder< Relationship > builder = ImmutableList.builder();
		// Sorting a copy leaves the schema's list untouched; each entry keeps the relationship
		// name and the object type to query when it is opened.
		List< Parent > parents = NameSorter.naturalOrdering().sortedCopy( schema.getParents() );
		for( Parent parent : parents )
		{
			builder.add( new Relationship( parent.getName(), parent.getObjectTypeInQuery() ) );
		}
		return builder.build();
	}

	public final String getName()
	{
		return name;
	}

	public abstract String getDisplayName( NameDisplayMode displayMode );

	public final RelationshipPath getPath()
	{
		return path;
	}

	public final ImmutableList< Field > getFields()
	{
		// A new list sorted by ORDER is built on every call; the map's own iteration order is
		// never exposed.
		return ORDER.immutableSortedCopy( fields.values() );
	}

	public Optional< Field > getField( String fieldName )
	{
		// An unknown field name gives absent rather than null.
		return Optional.fromNullable( fields.get( fieldName ) );
	}

	public final ImmutableList< Relationship > getParentRelationships()
	{
		return parentRelationships;
	}

	@Override
	public String toString()
	{
		return Objects.toStringHelper( this ).add( "path", path ).toString();
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj == this )
		{
			return true;
		}
		if( obj == null )
		{
			return false;
		}
		// Exact class match: a ParentRelationship and a ChildRelationship with equal paths are not
		// equal.
		if( getClass().equals( obj.getClass() ) )
		{
			FieldOwner owner = (FieldOwner)obj;
			return path.equals( owner.path );
		}
		return false;
	}
}
