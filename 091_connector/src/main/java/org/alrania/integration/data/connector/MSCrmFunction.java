/*
 * Base for the MSCRM function kinds (create, delete, query, update, upsert), each linked to an
 * MSCrmEndpoint. The constructor and restoreAdditionalData both write the entity type's numeric id
 * into the mscrm_type property, so the stored marker matches the concrete class. Subclasses supply
 * getFunctionType, which together with the object name drives XSD naming. Shared getters read
 * under the data lock, and getPropertyKeys(String, String) builds each subclass's key list around
 * its own id and name keys.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.MSCrmEndpointId;
import org.alrania.integration.mscrm.FunctionType;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

/**
 * Takes care of reading/writing function data from/to the database.
 */
public abstract class MSCrmFunction extends AbstractConnectorCall<MSCrmEndpoint, MSCrmEndpointId> {

	public static ImmutableSet<EntityType> allTypes() {
		// Delegates to the MSCrmFunction entity type's set of encompassed types.
		return EntityType.MSCrmFunction.getEncompassedTypes();
	}

	public MSCrmFunction(String entityName, EntityType entityType) {
		this(null, entityName, entityType);
	}

	public MSCrmFunction(IntegrationEntityId id, String entityName,
			EntityType entityType) {
		super(entityType, id, entityName, "MSCRM",
				MSCrmEndpoint.class, MSCrmEndpointId.class);
		// Runs after super() so that the property store exists before the type id is written into
		// it.
		setTypeIdProperty();
	}

	private void setTypeIdProperty() {
		setIntProperty("mscrm_type", getEntityType().getId());
	}

	@Override
	protected final String getEndpointIdPropertyName() {
		// Fixed key shared by every MSCRM function kind, the same string MSCrmEndpoint uses for
		// its id.
		return "mscrmendpoint_id";
	}

	public abstract FunctionType getFunctionType();

	public final Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 0, 0, 310);
	}

	public final String getObjectName() {
		synchronized (getDataLock()) {
			String objectName = getProperty("object_name");
			if (objectName == null) {
				return null;
			}
			return objectName;
		}
	}

	public final void setObjectName(String objectName) {
		setStringProperty("object_name", Preconditions.checkNotNull(objectName));
	}

	protected final void restoreAdditionalData(Persistor persistor) {
		// Rewrites mscrm_type after a restore, so whatever was read from storage is replaced by
		// this class's entity type id.
		setTypeIdProperty();
	}

	@Override
	public final XsdNamingStrategy getXsdNamingStrategy() {
		return new XsdNamingStrategy("MSCRM",
				getFunctionType().name().toLowerCase() + "_" + getObjectName());
	}

	protected final String[] getPropertyKeys(String functionIdKey, String functionNameKey) {
		// query_xml is listed for every kind, although only MSCrmQuery has accessors for it.
		return new String[] { functionIdKey, functionNameKey, "mscrmendpoint_id", "mscrm_type",
				"object_name",
				"input_xsd_filename", "input_xsd_root",
				"output_xsd_filename", "output_xsd_root",
				"query_xml" };
	}

}
