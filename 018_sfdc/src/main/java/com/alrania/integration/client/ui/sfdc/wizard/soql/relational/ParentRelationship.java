/*
 * A FieldOwner reached by following a parent relationship from another owner, with a path that
 * extends that owner's path. Its methods walk the path backwards: to decide whether a
 * ChildToParentField belongs to it, to build such a field's name list from the run of consecutive
 * parent relationships ending here, and to find whether that run starts at the root object or
 * inside a child relationship.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.soql.ChildToParentField;
import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.util.LinkedList;
import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class ParentRelationship extends FieldOwner
{
	private final FieldOwner child;

	public ParentRelationship( String name, FieldOwner child, SObjectSchema schema )
	{
		super( name, child.getPath(), schema );
		this.child = child;
	}

	@Override
	public String getDisplayName( NameDisplayMode displayMode )
	{
		return getName();
	}

	public FieldOwner getChild()
	{
		return child;
	}

	public boolean isOwnerOf( ChildToParentField childToParentField )
	{
		List< String > parentPath = childToParentField.getParentPath();
		// A field belongs here if its parent path equals the names of the whole path or just those
		// of the trailing run of parent relationships; for Root→Contacts→Owner that run is
		// [Owner].
		if( parentPath.equals( getPath().toNameList() ) )
		{
			return true;
		}
		else
		{
			RelationshipPath afp = getChainOfParentRelationAncestors();
			return afp.toNameList().equals( parentPath );
		}
	}

	/**
	 * Builds the path made of this relationship and its directly preceding parent relationships.
	 */
	private RelationshipPath getChainOfParentRelationAncestors()
	{
		LinkedList< FieldOwner > deque = Lists.newLinkedList();
		deque.add( this );
		RelationshipPath p = getPath().getParentPath();
		// Stops at the first owner that is not a parent relationship, so for
		// Root→Contacts→Owner→Manager the chain is Owner→Manager.
		while( !p.isEmpty() && p.getLeaf() instanceof ParentRelationship )
		{
			deque.addFirst( p.getLeaf() );
			p = p.getParentPath();
		}
		return RelationshipPath.of( deque );
	}

	public ChildToParentField getChildToParentField( String fieldName )
	{
		LinkedList< String > names = Lists.newLinkedList();
		names.add( getName() );
		names.add( fieldName );
		RelationshipPath p = getPath().getParentPath();
		// Same backward walk as the chain builder, collecting names; for Root→Owner→Manager and
		// field Email the names become [Owner, Manager, Email].
		while( p.getLeaf() instanceof ParentRelationship )
		{
			names.addFirst( p.getLeaf().getName() );
			p = p.getParentPath();
		}
		return new ChildToParentField( names );
	}

	public boolean belongsToRootObject()
	{
		RelationshipPath p = getPath().getParentPath();
		// Walks outward past parent relationships; the nearest root object or child relationship
		// decides the answer.
		while( !p.isEmpty() )
		{
			FieldOwner fo = p.getLeaf();
			if( fo instanceof RootObject )
			{
				return true;
			}
			else
			{
				if( fo instanceof ChildRelationship )
				{
					return false;
				}
			}
			p = p.getParentPath();
		}
		// Reached only when neither a root object nor a child relationship precedes this one in
		// the path.
		throw new RuntimeException( "Illegal path: " + getPath() );
	}

	public ChildRelationship getChildRelation()
	{
		// Returns the nearest enclosing child relationship, passing over any parent relationships
		// in between.
		RelationshipPath p = getPath().getParentPath();
		while( !p.isEmpty() )
		{
			FieldOwner fo = p.getLeaf();
			if( fo instanceof ChildRelationship )
			{
				return (ChildRelationship)fo;
			}
			p = p.getParentPath();
		}
		throw new UnsupportedOperationException( "This ParentRelationship belongs to the RootObject." );
	}
}
