/*
 * Defines the retrieve-kind MSCRM function, whose entity type is MSCrmQuery and whose function
 * type is RETRIEVE. Beyond the shared MSCrmFunction behaviour, it stores its query text under
 * query_xml and reports that it has no request transformation.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmQueryId;
import org.alrania.integration.mscrm.FunctionType;
import org.alrania.system.ArgCheck;

/**
 * Takes care of reading/writing function data from/to the database, for
 * Connectware MSCRM Query Function.
 */
public final class MSCrmQuery extends MSCrmFunction {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_QUERY_ID = "mscrmquery_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_QUERY_NAME = "mscrmquery_name";

	public MSCrmQuery(String functionName) {
		// Uses the parent's two-argument constructor, which supplies a null id.
		super(functionName, EntityType.MSCrmQuery);
	}

	public MSCrmQuery(MSCrmQueryId id, String functionName) {
		super(id, functionName, EntityType.MSCrmQuery);
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.RETRIEVE;
	}

	public String[] getPropertyKeys() {
		return getPropertyKeys(MSCRM_QUERY_ID, MSCRM_QUERY_NAME);
	}

	public void setQueryXml(String queryXml) {
		// The value passes through ArgCheck.checkNotEmpty before setStringProperty stores it.
		setStringProperty("query_xml", ArgCheck.checkNotEmpty(queryXml));
	}

	public String getQueryXml() {
		synchronized (getDataLock()) {
			// The read happens under the data lock, like the other getters on these entities.
			return getProperty("query_xml");
		}
	}

	@Override
	public boolean hasRequestTransformation() {
		// Returns a constant, so this kind reports no request transformation whatever its
		// properties hold.
		return false;
	}

}
