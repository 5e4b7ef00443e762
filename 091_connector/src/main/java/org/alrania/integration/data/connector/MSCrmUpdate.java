package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmUpdateId;
import org.alrania.integration.mscrm.FunctionType;

/**
 * Takes care of reading/writing function data from/to the database, for
 * Connectware MSCRM Update Function.
 */
public final class MSCrmUpdate extends MSCrmFunction {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_UPDATE_ID = "mscrmupdate_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_UPDATE_NAME = "mscrmupdate_name";

	/**
	 * Passes a null id. The superclass also sets the "mscrm_type" property from
	 * EntityType.MSCrmUpdate.
	 */
	public MSCrmUpdate(String functionName) {
		super(null, functionName, EntityType.MSCrmUpdate);
	}

	public MSCrmUpdate(MSCrmUpdateId id, String functionName) {
		super(id, functionName, EntityType.MSCrmUpdate);
	}

	/**
	 * This cast holds because every constructor passes an MSCrmUpdateId or null.
	 */
	@Override
	public MSCrmUpdateId getID() {
		return (MSCrmUpdateId)super.getID();
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.UPDATE;
	}

	/**
	 * Uses the shared MSCRM key list with this type's id and name keys first.
	 */
	public String[] getPropertyKeys() {
		return getPropertyKeys(MSCRM_UPDATE_ID, MSCRM_UPDATE_NAME);
	}

}
