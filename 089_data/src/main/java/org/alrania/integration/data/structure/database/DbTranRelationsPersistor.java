/*
 * Writes a DbTranRelations into a Persistor tree as one "Relation" child per relation, in
 * getRelations order. It reads such children back into a new DbTranRelations. Every Relation field
 * is stored, including the id and isSource, so restoring keeps the saved ids rather than drawing
 * new temporary ones.
 */
package org.alrania.integration.data.structure.database;

import java.util.List;

import org.alrania.integration.data.structure.database.DbTranRelations.Relation;
import org.alrania.util.persist.Persistor;

public class DbTranRelationsPersistor
{
	/**
	 * restoreRelation reads the same keys that saveRelation writes, so renaming any of them means
	 * values written under the old key are no longer found.
	 */
	private static final String RELATION = "Relation";
	private static final String ID = "relationId";
	private static final String PARENT_TABLE = "parentTable";
	private static final String PARENT_FIELD = "parentField";
	private static final String CHILD_TABLE = "childTable";
	private static final String CHILD_FIELD = "childField";
	private static final String OUTER_JOIN = "outerJoin";
	private static final String ONE_TO_ONE = "onetoOne";
	private static final String IS_SOURCE = "isSource";

	public DbTranRelationsPersistor()
	{
	}

	public void save( DbTranRelations dbTranRelations, Persistor persistor )
	{
		List<Relation> relations = dbTranRelations.getRelations();
		for( Relation relation : relations )
		{
			Persistor p = persistor.createChild( RELATION );
			saveRelation( relation, p );
		}
	}

	private void saveRelation( Relation relation, Persistor persistor )
	{
		// The id is saved so that restored relations keep it, since Relation.equals and hashCode
		// compare it.
		persistor.putLong( ID, relation.getId() );
		persistor.putString( PARENT_TABLE, relation.getParentName() );
		persistor.putString( PARENT_FIELD, relation.getParentField() );
		persistor.putString( CHILD_TABLE, relation.getChildName() );
		persistor.putString( CHILD_FIELD, relation.getChildField() );
		persistor.putBoolean( OUTER_JOIN, relation.isOuterJoin() );
		persistor.putBoolean( ONE_TO_ONE, relation.isOneToOne() );
		persistor.putBoolean( IS_SOURCE, relation.isSource() );
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public DbTranRelations restoreFrom( Persistor persistor )
	{
		DbTranRelations dbTranRelations = new DbTranRelations();

		for( Persistor relationPersistor : (Iterable<Persistor>) (Iterable) persistor.getChildren( RELATION ) )
		{
			// addRelation keeps the stored id, whereas addTableRelationship would assign new
			// temporary ones.
			dbTranRelations.addRelation( restoreRelation( relationPersistor ) );
		}

		return dbTranRelations;
	}

	private Relation restoreRelation( Persistor persistor )
	{
		Relation relation = new Relation( persistor.getLong( ID ), persistor.getString( PARENT_TABLE ),
										  persistor.getString( PARENT_FIELD ), persistor.getString( CHILD_TABLE ),
										  persistor.getString( CHILD_FIELD ), persistor.getBoolean( OUTER_JOIN ),
										  persistor.getBoolean( ONE_TO_ONE ) );
		// isSource is not a constructor argument, so it is set after construction.
		relation.setIsSource( persistor.getBoolean( IS_SOURCE ) );
		return relation;
	}
}
