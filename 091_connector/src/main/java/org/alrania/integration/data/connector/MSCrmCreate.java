/*
 * Defines the create-kind MSCRM function. It fixes the entity type to MSCrmCreate, reports
 * FunctionType.CREATE and narrows getID to MSCrmCreateId, while storage, the mscrm_type marker and
 * the shared key list come from MSCrmFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmCreateId;
import org.alrania.integration.mscrm.FunctionType;

/**
 * Takes care of reading/writing function data from/to the database, for
 * Connectware MSCRM Create Function.
 */
public final class MSCrmCreate extends MSCrmFunction {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_CREATE_ID = "mscrmcreate_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_CREATE_NAME = "mscrmcreate_name";

	public MSCrmCreate(String functionName) {
		super(null, functionName, EntityType.MSCrmCreate);
	}

	public MSCrmCreate(MSCrmCreateId id, String functionName) {
		super(id, functionName, EntityType.MSCrmCreate);
	}

	@Override
	public MSCrmCreateId getID() {
		// Constructors accept only an MSCrmCreateId or null as the id, which is what this cast
		// relies on.
		return (MSCrmCreateId)super.getID();
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.CREATE;
	}

	public String[] getPropertyKeys() {
		// Supplies this kind's own id and name keys; the shared helper appends the endpoint, type,
		// object, XSD and query keys.
		return getPropertyKeys(MSCRM_CREATE_ID, MSCRM_CREATE_NAME);
	}

}
