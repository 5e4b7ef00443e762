/*
 * Connector call entity for EBS that links to an EBSEndpoint and keeps a catalog and a program,
 * each stored as a name property and a description property. Reading gives null when the name is
 * null or empty. Writing happens under the data lock and fires an event named CATALOG or PROGRAM
 * when the value changes. The program name also feeds the XSD naming strategy.
 */
package org.alrania.integration.data.connector;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.EBSEndpointId;
import org.alrania.integration.data.entity.id.EBSFunctionId;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.util.version.Version;

public final class EBSFunction extends AbstractConnectorCall<EBSEndpoint, EBSEndpointId> {

	@IdProperty
	public static final String EBS_FUNCTION_ID = "ebsfunction_id";

	@NameProperty
	public static final String EBS_FUNCTION_NAME = "ebsfunction_name";

	/**
	 * Holds the same string as EBSEndpoint.EBS_ENDPOINT_ID and is returned by
	 * getEndpointIdPropertyName.
	 */
	@VisibleForTesting
	static final String EBS_ENDPOINT_ID = "ebsendpoint_id";

	/**
	 * CATALOG and PROGRAM are event names only; the values are stored under the private keys
	 * below.
	 */
	public static final String CATALOG = "catalog";

	public static final String PROGRAM = "program";

	private static final String CATALOG_NAME = "ebscatalog";

	private static final String CATALOG_DESCRIPTION = "ebscatalog_description";

	private static final String PROGRAM_NAME = "ebsprogram";

	private static final String PROGRAM_DESCRIPTION = "ebsprogram_description";

	public EBSFunction(String name) {
		this(null /* id */, name);
	}

	public EBSFunction(EBSFunctionId id, String name) {
		// Passes the endpoint class and its ID class so AbstractConnectorCall can resolve the
		// linked endpoint.
		super(EntityType.EBSFunction, id, name,
				ConnectorRegistry.EBS, EBSEndpoint.class, EBSEndpointId.class);
	}

	@Override
	public String[] getPropertyKeys() {
		// Also lists the input and output XSD file name and root keys.
		return new String[] { EBS_FUNCTION_ID, EBS_FUNCTION_NAME, EBS_ENDPOINT_ID,
				CATALOG_NAME, CATALOG_DESCRIPTION,
				PROGRAM_NAME, PROGRAM_DESCRIPTION,
				"input_xsd_filename", "input_xsd_root",
				"output_xsd_filename", "output_xsd_root" };
	}

	@Override
	protected String getEndpointIdPropertyName() {
		return EBS_ENDPOINT_ID;
	}

	@Override
	public Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 2, 0, 0);
	}

	public ConnectorObject getCatalog() {
		return getConnectorObject(CATALOG_NAME, CATALOG_DESCRIPTION);
	}

	private ConnectorObject getConnectorObject(String propName, String propDescription) {
		synchronized (getDataLock()) {
			String name = getProperty(propName);
			// With a null or empty name there is no object, whatever the description holds; the
			// description itself may be null.
			if (Strings.isNullOrEmpty(name)) {
				return null;
			}
			return new SimpleConnectorObject(name, getProperty(propDescription));
		}
	}

	public void setCatalog(ConnectorObject catalog) {
		setConnectorObject(catalog, CATALOG, CATALOG_NAME, CATALOG_DESCRIPTION);
	}

	private void setConnectorObject(ConnectorObject connectorObject, String eventName,
			String propName, String propDescription) {
		String name;
		String description;
		// A null object clears both the name and the description.
		if (connectorObject == null) {
			name = null;
			description = null;
		} else {
			name = connectorObject.getName();
			description = connectorObject.getDescription();
		}
		ConnectorObject oldConnectorObject;
		// The old value is read and both properties written under one lock, so readers never see a
		// new name with an old description.
		synchronized (getDataLock()) {
			oldConnectorObject = getConnectorObject(propName, propDescription);
			setProperty(propName, name);
			setProperty(propDescription, description);
		}
		// Objects.equal handles nulls on both sides; e.g. clearing an already empty catalog fires
		// nothing.
		if (!Objects.equal(oldConnectorObject, connectorObject)) {
			firePropertyChange(eventName, oldConnectorObject, connectorObject);
		}
	}

	public ConnectorObject getProgram() {
		return getConnectorObject(PROGRAM_NAME, PROGRAM_DESCRIPTION);
	}

	public void setProgram(ConnectorObject program) {
		// The program cannot be cleared, while setCatalog accepts null.
		Preconditions.checkNotNull(program);

		setConnectorObject(program, PROGRAM, PROGRAM_NAME, PROGRAM_DESCRIPTION);
	}

	@Override
	public EBSFunction clone() {
		return (EBSFunction) super.clone();
	}

	@Override
	public XsdNamingStrategy getXsdNamingStrategy() {
		ConnectorObject program = getProgram();
		// With no program, an empty string is passed in place of the program name.
		return new XsdNamingStrategy("EBS", program != null ? program.getName() : "");
	}

}
