/*
 * Models a connector function bound to an MS AX endpoint, with its settings held as string
 * properties under the key constants declared here. Both constructors hand the entity type, id,
 * name, the "MSAX" tag and the endpoint and endpoint-id classes to AbstractConnectorCall, which
 * owns the property store and the data lock. Getters read under getDataLock() and setters reject
 * null before calling setStringProperty. getPropertyKeys names every key the entity keeps,
 * including the four XSD file and root keys.
 */
package org.alrania.integration.data.connector;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSAXEndpointId;
import org.alrania.integration.data.entity.id.MSAXFunctionId;
import org.alrania.util.version.Version;

/**
 * Takes care of reading/writing data from/to the database, for Connectware MS AX Function
 */
public final class MSAXFunction extends AbstractConnectorCall<MSAXEndpoint, MSAXEndpointId> {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSAX_FUNCTION_ID = "msaxfunction_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSAX_FUNCTION_NAME = "msaxfunction_name";

	/**
	 * Package-visible for tests; the base class learns this key through getEndpointIdPropertyName
	 * to find the linked endpoint's id.
	 */
	@VisibleForTesting
	static final String MSAX_ENDPOINT_ID = "msaxendpoint_id";

	public static final String MSAX_WSDLURL = "msaxwsdlurl";

	public static final String MSAX_SERVICE_OPERATION = "msaxserviceandoperation";

	public MSAXFunction(String functionName) {
		// Delegates with a null id, for a function that has no id yet.
		this(null, functionName);
	}

	public MSAXFunction(MSAXFunctionId id, String functionName) {
		super(EntityType.MSAXFunction, id, functionName, "MSAX", MSAXEndpoint.class, MSAXEndpointId.class);
	}

	/**
	 * Lists the id, name and endpoint keys first, then the WSDL and operation settings, then the
	 * input and output XSD keys.
	 */
	public String[] getPropertyKeys() {
		return new String[] { MSAX_FUNCTION_ID, MSAX_FUNCTION_NAME, MSAX_ENDPOINT_ID, MSAX_WSDLURL,
				MSAX_SERVICE_OPERATION, "input_xsd_filename", "input_xsd_root", "output_xsd_filename",
				"output_xsd_root" };
	}

	@Override
	protected String getEndpointIdPropertyName() {
		return MSAX_ENDPOINT_ID;
	}

	public Version getRequiredVersion() {
		return VersionFactory.newVersion(5, 1, 0, 3);
	}

	public final String getWSDLUrl() {
		// Reading under the data lock keeps this read from interleaving with writes made under the
		// same lock.
		synchronized (getDataLock()) {
			return getProperty(MSAX_WSDLURL);
		}
	}

	public final void setWSDLUrl(String wsdlUrl) {
		// checkNotNull throws NullPointerException before the store is touched, so a null leaves
		// the old value in place.
		setStringProperty(MSAX_WSDLURL, Preconditions.checkNotNull(wsdlUrl));
	}

	/**
	 * The format is "http://tempuri.org/IPurchaseOrdersService/PurchaseOrderGetDetail"
	 * i.e. namespace#serviceName/operationName
	 */
	public final String getMSAXServiceOperation() {
		synchronized (getDataLock()) {
			return getProperty(MSAX_SERVICE_OPERATION);
		}
	}

	/**
	 * The format is "http://tempuri.org/IPurchaseOrdersService/PurchaseOrderGetDetail"
	 * i.e. namespace#serviceName/operationName
	 */
	public final void setMSAXServiceOperation(String operationName) {
		setStringProperty(MSAX_SERVICE_OPERATION, Preconditions.checkNotNull(operationName));
	}

	@Override
	public MSAXFunction clone() {
		return (MSAXFunction)super.clone();
	}

	@Override
	public XsdNamingStrategy getXsdNamingStrategy() {
		// The second part is empty, unlike MSCrmFunction, which puts the function type and object
		// name there.
		return new XsdNamingStrategy("MSAX", "");
	}

}
