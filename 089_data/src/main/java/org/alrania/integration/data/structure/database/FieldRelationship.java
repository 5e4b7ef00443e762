/*
 * Pairs a parent column with a child column as one field link of a table relationship;
 * DbTranRelations.Relation turns each such pair into a relation between column names. Both columns
 * must be non-null, and equality and hashing defer to DatabaseColumn's equals and hashCode.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.integration.database.info.DatabaseColumn;

/**
 * Represents the relationship between parent and child columns.
 */
public final class FieldRelationship
{
	private final DatabaseColumn parentColumn;
	private final DatabaseColumn childColumn;

	public FieldRelationship( DatabaseColumn parentColumn, DatabaseColumn childColumn )
	{
		// Checking here means toString, which dereferences both columns and their database
		// objects, and the accessors never see a null column.
		if( parentColumn == null )
		{
			throw new IllegalArgumentException( "parentColumn cannot be null." ); //$NON-NLS-1$
		}
		if( childColumn == null )
		{
			throw new IllegalArgumentException( "childColumn cannot be null." ); //$NON-NLS-1$
		}

		this.parentColumn = parentColumn;
		this.childColumn = childColumn;
	}

	public DatabaseColumn getParentColumn()
	{
		return parentColumn;
	}

	public DatabaseColumn getChildColumn()
	{
		return childColumn;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( parentColumn.getDatabaseObject().getName() );
		sb.append( "." ).append( parentColumn.getName() );
		// Separates the two sides with an em dash, giving for example "ORDERS.id —
		// LINES.order_id".
		sb.append( " \u2014 " );
		sb.append( childColumn.getDatabaseObject().getName() );
		sb.append( "." ).append( childColumn.getName() );
		return sb.toString();
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof FieldRelationship )
		{
			FieldRelationship other = (FieldRelationship) obj;

			// Columns are compared role by role, so swapping parent and child yields a
			// relationship that is not equal to the original.
			if( !areColumnsEqual( parentColumn, other.parentColumn ) )
				return false;

			if( !areColumnsEqual( childColumn, other.childColumn ) )
				return false;

			return true;
		}
		else
		{
			return false;
		}
	}

	private static boolean areColumnsEqual( DatabaseColumn a, DatabaseColumn b )
	{
		return ( a == null ? b == null : a.equals( b ) );
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = result * 37 + ( parentColumn == null ? 0 : parentColumn.hashCode() );
		result = result * 37 + ( childColumn == null ? 0 : childColumn.hashCode() );
		return result;
	}
}
