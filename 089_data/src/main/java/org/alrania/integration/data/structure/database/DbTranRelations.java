/*
 * Holds a transformation's join relations, one Relation per parent-column/child-column pair
 * between two named tables, each flagged as source or not. Relations arrive from TableRelationship
 * objects, from flat download rows whose field lists are comma separated, or one at a time. They
 * are kept in OrderedRelations, which groups them by parent name in sorted order and by child in
 * first-seen order. getRelations flattens that grouping, and both getTableRelationships methods
 * pass the same ordered list to TableRelationshipConverter to rebuild table-level relationships.
 * getRootName derives the single top table from the parent and child names.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Longs;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.alrania.collections.Pair;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.annotations.InternalMethod;

public final class DbTranRelations implements Cloneable
{
	/**
	 * Values of the doc_type column; addFromColumnValues treats a case-insensitive match of
	 * TYPE_SOURCE as a source relation and any other value as not source.
	 */
	public static final char TYPE_SOURCE = 'S';
	public static final char TYPE_TARGET = 'T';

	/**
	 * Keys of the flat relation row read by Relation.addFromColumnValues and listed by
	 * Relation.getColumnNames.
	 */
	public static final String DOC_TYPE = "doc_type";
	public static final String PARENT_NAME = "parent_name";
	public static final String PARENT_FIELD = "parent_field";
	public static final String CHILD_NAME = "child_name";
	public static final String CHILD_FIELD = "child_field";
	public static final String OUTER_JOIN = "outer_join";
	public static final String ONE_TO_ONE = "onetoone";

	private OrderedRelations relations = new OrderedRelations();

	@InternalMethod
	public void addRelation( Relation relation )
	{
		relations.add( relation );
	}

	public List<Relation> getRelations()
	{
		// Parents come in ascending name order, each parent's children in the order first added,
		// and the relations within one parent/child pair in hash-set order.
		return relations.getRelationsWithParentChildOrderIntact();
	}

	public void addTableRelationship( TableRelationship tableRelationship, boolean isSource )
	{
		// Each field pair becomes its own Relation with a new temporary id and the same isSource
		// flag; a table relationship with two field pairs yields two relations.
		for( FieldRelationship fieldRelationship : tableRelationship.getFieldRelationships() )
		{
			final Relation relation = new Relation( tableRelationship, fieldRelationship );
			relation.setIsSource( isSource );
			relations.add( relation );
		}
	}

	public List<TableRelationship> getTableRelationships( DatabaseObject[] dbObjects )
	{
		Preconditions.checkNotNull( dbObjects, "objs" );
		// Preconditions.checkNotNull throws NullPointerException with the given message when the
		// argument is null.
		final TableRelationshipConverter converter = new TableRelationshipConverter( relations.getRelationsWithParentChildOrderIntact(), dbObjects );
		return converter.convert();
	}

	public List<TableRelationship> getTableRelationships( DatabaseStructure dbStruct )
	{
		Preconditions.checkNotNull( dbStruct, "dbStruct" );
		final TableRelationshipConverter converter = new TableRelationshipConverter( relations.getRelationsWithParentChildOrderIntact(), dbStruct );
		return converter.convert();
	}

	public void clear()
	{
		relations.clear();
	}

	public DbTranRelations getCopy()
	{
		try
		{
			// clone copies only the field reference, so relations is replaced with a deep copy;
			// otherwise both objects would share and change the same maps.
			final DbTranRelations copy = (DbTranRelations) super.clone();
			copy.relations = this.relations.copy();
			return copy;
		}
		catch( CloneNotSupportedException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * Returns the root node name, but only if there is exactly one root node.
	 * 
	 * @return Root node name or null if there is not exactly one root node.
	 */
	public String getRootName()
	{
		final Set<String> rootNames = Sets.newHashSet();
		final Set<String> childNames = Sets.newHashSet();

		for( Relation relation : relations.getRelationsInArbitraryOrder() )
		{
			final String childName = relation.getChildName();
			childNames.add( childName );

			// A name is removed once it appears as a child, and a parent already seen as a child
			// is never added. After the loop, the set holds exactly the parents that are nobody's
			// child, whatever the iteration order. Example: A→B and B→C leave {A}; A→B and C→D
			// leave {A, C}, giving null; a cycle A→B, B→A leaves nothing.
			rootNames.remove( childName );

			final String parentName = relation.getParentName();

			if( !childNames.contains( parentName ) )
				rootNames.add( parentName );
		}

		return ( rootNames.size() == 1 ? rootNames.iterator().next() : null );
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj == this )
		{
			return true;
		}
		else if( obj instanceof DbTranRelations )
		{
			final DbTranRelations other = (DbTranRelations) obj;
			// Each parent's child order is held in a LinkedHashSet, whose equality ignores order,
			// so only the sets of names and relations are compared.
			return relations.equals( other.relations );
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return relations.hashCode();
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		int i = 0;
		for( Relation relation : getRelations() )
		{
			if( i > 0 )
				sb.append( "\n" );

			sb.append( relation );
			i++;
		}
		return sb.toString();
	}

	/**
	 * One parent-field/child-field link between two named tables. Equality and hashCode cover the
	 * id, names, fields and both join flags but not isSource, and compareTo orders by id alone.
	 */
	public static final class Relation implements Comparable<Relation>, Cloneable
	{
		/**
		 * Temporary ids count down from the negated start time, so they are negative, and only
		 * getNextTemporaryId changes the seed. Example: with a seed of -1000, the next two ids are
		 * -1001 and -1002, and compareTo puts the later relation first.
		 */
		private static long TEMPORARY_ID_SEED = -System.currentTimeMillis();

		private long id;
		private final String parentName;
		private final String parentField;
		private final String childName;
		private final String childField;
		private final boolean outerJoin;
		private final boolean oneToOne;
		private boolean isSource;

		public Relation( TableRelationship tableRelationship, FieldRelationship fieldRelationship )
		{
			// The outer-join flag comes straight from the relationship nature; the one-to-one flag
			// is true only for ZERO_OR_ONE and ONE_TO_ONE.
			this( getNextTemporaryId(),
				  tableRelationship.getParentObject().getName(),
				  fieldRelationship.getParentColumn().getName(),
				  tableRelationship.getChildObject().getName(),
				  fieldRelationship.getChildColumn().getName(),
				  tableRelationship.getRelationshipNature().isOuterJoin(),
				  isOneToOne( tableRelationship.getRelationshipNature() ) );
		}

		public Relation( long id, String parentName, String parentField, String childName, String childField, boolean outerJoin, boolean oneToOne )
		{
			this.id = id;
			this.parentName = parentName;
			this.parentField = parentField;
			this.childName = childName;
			this.childField = childField;
			this.outerJoin = outerJoin;
			this.oneToOne = oneToOne;
		}

		@Override
		public String toString()
		{
			final StringBuilder sb = new StringBuilder();
			sb.append( "P=" ).append( parentName );
			sb.append( "  PField=" ).append( parentField );
			sb.append( "    C=" ).append( childName );
			sb.append( "  CField=" ).append( childField );
			sb.append( "    OJ: " ).append( outerJoin );
			sb.append( "  1-1: " ).append( oneToOne );
			return sb.toString();
		}

		public void setIsSource( boolean value )
		{
			isSource = value;
		}

		public boolean isSource()
		{
			return isSource;
		}

		public long getId()
		{
			return id;
		}

		public void setId( long id )
		{
			this.id = id;
		}

		public String getParentName()
		{
			return parentName;
		}

		public String getParentField()
		{
			return parentField;
		}

		public String getChildName()
		{
			return childName;
		}

		public String getChildField()
		{
			return childField;
		}

		public boolean isOuterJoin()
		{
			return outerJoin;
		}

		public boolean isOneToOne()
		{
			return oneToOne;
		}

		public RelationshipCardinality getCardinality()
		{
			// Rebuilds the cardinality from the two flags: outer join with one-to-one gives
			// ZERO_OR_ONE, outer join alone ZERO_TO_N, one-to-one alone ONE_TO_ONE, and neither
			// ONE_TO_N.
			if( outerJoin )
				return ( oneToOne ? RelationshipCardinality.ZERO_OR_ONE : RelationshipCardinality.ZERO_TO_N );
			else
				return ( oneToOne ? RelationshipCardinality.ONE_TO_ONE : RelationshipCardinality.ONE_TO_N );
		}

		public static String[] getColumnNames()
		{
			// Positional column list of the flat relation row, starting with the transformation id
			// column.
			return new String[]{
				"transformation_id",
				DOC_TYPE,
				PARENT_NAME,
				PARENT_FIELD,
				CHILD_NAME,
				CHILD_FIELD,
				OUTER_JOIN,
				ONE_TO_ONE
				};
		}

		public static void addFromColumnValues( DbTranRelations dbTranRelations, StringKeyValuePairs relationRow )
		{
			// Example: parent_field "a,b" and child_field "x,y" give two relations, a→x and b→y.
			// They share the table names and flags, but each has its own temporary id.
			String[] parentFields = KongaStringUtils.split( relationRow.get( DbTranRelations.PARENT_FIELD ), ",", '\\' );
			String[] childFields = KongaStringUtils.split( relationRow.get( DbTranRelations.CHILD_FIELD ), ",", '\\' );

			// A count mismatch throws before any relation from the row is added.
			if( parentFields.length != childFields.length )
				throw new IllegalArgumentException( "Inconsistent download data."
													+ " parentFields and childFields are of different sizes:"
													+ " parentFields = '" + relationRow.get( DbTranRelations.PARENT_FIELD ) + "',"
													+ " childFields = '" + relationRow.get( DbTranRelations.CHILD_FIELD ) + "'." );

			for( int i = 0; i < parentFields.length; i++ )
			{
				String parentField = parentFields[ i ];
				String childField = childFields[ i ];

				Relation relation = new Relation( getNextTemporaryId(),
												  relationRow.get( DbTranRelations.PARENT_NAME ),
												  parentField,
												  relationRow.get( DbTranRelations.CHILD_NAME ),
												  childField,
												  relationRow.getBoolean( DbTranRelations.OUTER_JOIN ),
												  relationRow.getBoolean( DbTranRelations.ONE_TO_ONE ) );

				// True only when doc_type equals "S" ignoring case, so "s" also counts as source;
				// a null doc_type gives false, since equalsIgnoreCase(null) returns false.
				relation.setIsSource( String.valueOf( DbTranRelations.TYPE_SOURCE ).equalsIgnoreCase( relationRow.getString( DbTranRelations.DOC_TYPE ) ) );
				dbTranRelations.addRelation( relation );
			}
		}

		public Relation getCopy()
		{
			try
			{
				// The shallow clone keeps the id and isSource, so the copy equals the original.
				return (Relation) super.clone();
			}
			catch( CloneNotSupportedException e )
			{
				throw new RuntimeException( e );
			}
		}

		@Override
		public int compareTo( Relation o )
		{
			return Longs.compare( id, o.id );
		}

		@Override
		public boolean equals( Object obj )
		{
			if( obj instanceof Relation )
			{
				Relation other = (Relation) obj;

				// Unlike DbTranFilters.Entry, the id takes part in equality. Two relations with
				// the same tables, fields and flags but different ids are therefore both kept in a
				// pair's set.
				return ( id == other.id
						 && outerJoin == other.outerJoin
						 && oneToOne == other.oneToOne
						 && Objects.equal( parentName, other.parentName )
						 && Objects.equal( parentField, other.parentField )
						 && Objects.equal( childName, other.childName )
						 && Objects.equal( childField, other.childField ) );
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			int result = 17;
			result = 37 * result + Longs.hashCode( id );
			result = 37 * result + ( parentName == null ? 0 : parentName.hashCode() );
			result = 37 * result + ( parentField == null ? 0 : parentField.hashCode() );
			result = 37 * result + ( childName == null ? 0 : childName.hashCode() );
			result = 37 * result + ( childField == null ? 0 : childField.hashCode() );
			result = 37 * result + ( outerJoin ? 1 : 0 );
			result = 37 * result + ( oneToOne ? 1 : 0 );
			return result;
		}

		private static boolean isOneToOne( RelationshipCardinality cardinality )
		{
			return ( cardinality == RelationshipCardinality.ZERO_OR_ONE
					 || cardinality == RelationshipCardinality.ONE_TO_ONE );
		}

		private static synchronized long getNextTemporaryId()
		{
			// Synchronized so concurrent callers each get a distinct id; because of the
			// pre-decrement, the starting seed value itself is never handed out.
			return ( TEMPORARY_ID_SEED -= 1 );
		}
	}

	/**
	 * Stores a sorted map of parent to child order as well as separate relation sets keyed by sorted parent/child pairs.
	 * 
	 * Using the map of this type, it is possible to retrieve all relations grouped in parent/child order as well as
	 * the relations between a specific parent and child.
	 */
	private static final class OrderedRelations
	{
		/**
		 * Pairs are ordered, and matched as TreeMap keys, by the string first + "|" + second; for
		 * example ("ORDERS", "LINES") becomes "ORDERS|LINES".
		 */
		private static final Comparator<Pair<String, String>> PAIR_ORDER = new Comparator<Pair<String, String>>()
		{
			@Override
			public int compare( Pair<String, String> o1, Pair<String, String> o2 )
			{
				String k1 = o1.first + "|" + o1.second;
				String k2 = o2.first + "|" + o2.second;
				return k1.compareTo( k2 );
			}
		};

		// Ordered child names for a given parent
		private final SortedMap<String, LinkedHashSet<String>> childOrder = Maps.newTreeMap();
		// Relations for a given parent/child pair
		private final SortedMap<Pair<String, String>, Set<Relation>> relations = Maps.newTreeMap( PAIR_ORDER );

		public List<Relation> getRelationsWithParentChildOrderIntact()
		{
			final List<Relation> orderedList = Lists.newArrayList();
			for( Map.Entry<String, LinkedHashSet<String>> parentNodeEntry : childOrder.entrySet() )
			{
				final String parentName = parentNodeEntry.getKey();

				for( String childName : parentNodeEntry.getValue() )
				{
					Pair<String, String> parentChildPair = Pair.of( parentName, childName );
					// add fills childOrder and relations together, and clear empties both, so
					// every listed pair has a set and get does not return null here.
					Set<Relation> relationsForChild = relations.get( parentChildPair );

					orderedList.addAll( relationsForChild );
				}
			}
			return orderedList;
		}

		public Set<Relation> getRelationsInArbitraryOrder()
		{
			// Returns a fresh set, so callers may change it without affecting the stored groups.
			final Set<Relation> relationSet = Sets.newHashSet();
			for( Set<Relation> r : relations.values() )
			{
				relationSet.addAll( r );
			}
			return relationSet;
		}

		public void add( Relation relation )
		{
			// childOrder is a natural-order TreeMap, which rejects null keys, so a relation with a
			// null parent name fails here with NullPointerException.
			final String parentName = relation.getParentName();
			final String childName = relation.getChildName();

			addChildToParent( parentName, childName );
			addParentChildRelation( relation, parentName, childName );
		}

		private void addChildToParent( String parentName, String childName )
		{
			// Add the child to the parent's child names set
			LinkedHashSet<String> childNames = childOrder.get( parentName );
			if( childNames == null )
			{
				// LinkedHashSet to keep child order
				// Set to ensure that child is inserted only once
				// Otherwise multiple relations for a child can lead to duplicates
				childNames = Sets.newLinkedHashSet();
				childOrder.put( parentName, childNames );
			}
			childNames.add( childName );
		}

		private void addParentChildRelation( Relation relation, String parentName, String childName )
		{
			// Also add the relation to the set of relations for the parent/child pair
			Pair<String, String> parentChildPair = Pair.of( parentName, childName );
			Set<Relation> relationsForChild = relations.get( parentChildPair );
			if( relationsForChild == null )
			{
				// Set to ensure a relation is added only once
				relationsForChild = Sets.newHashSet();
				relations.put( parentChildPair, relationsForChild );
			}
			relationsForChild.add( relation );
		}

		public void clear()
		{
			childOrder.clear();
			relations.clear();
		}

		public OrderedRelations copy()
		{
			final OrderedRelations copy = new OrderedRelations();
			// Rebuilding through add in flattened order keeps each parent's child order; each
			// relation is cloned, so ids and isSource carry over.
			for( Relation r : this.getRelationsWithParentChildOrderIntact() )
			{
				copy.add( r.getCopy() );
			}
			return copy;
		}

		@Override
		public boolean equals( Object obj )
		{
			if( obj == this )
			{
				return true;
			}
			else if( obj instanceof OrderedRelations )
			{
				OrderedRelations other = (OrderedRelations) obj;

				return ( childOrder.equals( other.childOrder )
						 && relations.equals( other.relations ) );
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			int result = 17;
			// Built from the same two maps that equals compares, which keeps it consistent with
			// equals.
			result = 31 * result + childOrder.hashCode();
			result = 31 * result + relations.hashCode();
			return result;
		}
	}
}
