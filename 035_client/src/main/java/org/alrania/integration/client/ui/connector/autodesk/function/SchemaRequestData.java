/*
 * Holds what identifies a schema request for one AutoDesk function: the endpoint, the function
 * type and an object name. sendRequest passes the type and a connector object built from the name
 * to the server API. getXsdNamePart builds a name fragment from the same two values.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;

public final class SchemaRequestData {

	private final AutoDeskEndpoint endpoint;
	private final AutoDeskFunction.FunctionType type;
	private final String objectName;

	public SchemaRequestData(AutoDeskFunction function) {
		// The object name is the function's combined workspace name and ID, read once here, so
		// later changes to the function are not seen.
		this(
				function.getEndpoint(),
				function.getFunctionType(),
				function.getWorkspaceNameAndId());
	}

	public SchemaRequestData(AutoDeskEndpoint endpoint, AutoDeskFunction.FunctionType type, String objectName) {
		this.endpoint = endpoint;
		this.type = type;
		this.objectName = objectName;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void sendRequest(ConnectorCallInfoProvider serverApi, GetSchemasCallback callback) {
		// The list is raw because its elements are of mixed types: first the function type, then
		// the connector object wrapping the name.
		List objects = Lists.newArrayList();
		objects.add(type);
		objects.add(new SimpleConnectorObject(objectName));

		serverApi.getSingleSchemas(endpoint, objects, callback);
	}

	/**
	 * Lower-cased type name, an underscore, then the object name; for a type constant named FOO
	 * and object name "abc" the result is "foo_abc".
	 */
	public String getXsdNamePart() {
		return type.name()
				.toLowerCase()
				+ "_"
				+ objectName;
	}
}
