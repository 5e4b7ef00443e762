/*
 * Defines the delete-kind MSCRM function. It fixes the entity type to MSCrmDelete, reports
 * FunctionType.DELETE and narrows getID to MSCrmDeleteId, while storage, the mscrm_type marker and
 * the shared key list come from MSCrmFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmDeleteId;
import org.alrania.integration.mscrm.FunctionType;

/**
 * Takes care of reading/writing function data from/to the database, for
 * Connectware MSCRM Delete Function.
 */
public final class MSCrmDelete extends MSCrmFunction {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_DELETE_ID = "mscrmdelete_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_DELETE_NAME = "mscrmdelete_name";

	public MSCrmDelete(String functionName) {
		super(null, functionName, EntityType.MSCrmDelete);
	}

	public MSCrmDelete(MSCrmDeleteId id, String functionName) {
		super(id, functionName, EntityType.MSCrmDelete);
	}

	@Override
	public MSCrmDeleteId getID() {
		// Constructors accept only an MSCrmDeleteId or null as the id, which is what this cast
		// relies on.
		return (MSCrmDeleteId)super.getID();
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.DELETE;
	}

	public String[] getPropertyKeys() {
		// Supplies this kind's own id and name keys; the shared helper appends the endpoint, type,
		// object, XSD and query keys.
		return getPropertyKeys(MSCRM_DELETE_ID, MSCRM_DELETE_NAME);
	}

}
