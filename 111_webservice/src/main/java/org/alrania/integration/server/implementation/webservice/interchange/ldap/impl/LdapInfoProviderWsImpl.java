/*
 * Answers LDAP mapping queries for the client. Object class lists and class structures come from a
 * remote LDAP info-provider web service, while mapping structures are built locally by
 * MappingStructureBuilder. Each remote request resolves the endpoint and credentials through
 * getProvider, converts the search parameters into web service types, calls the stub, and converts
 * the reply before handing it to the callback. The thread's interrupt flag is checked before and
 * after the costly steps; when it is set, the request ends with callback.cancelled() instead of a
 * result.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.impl;

import java.rmi.RemoteException;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapClassSearchParameters;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapInfoProvider;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapStructureSearchParameters;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.LdapConnectionParameters;
import org.alrania.integration.ldap.structure.ClassStructureXmlPersistor;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsClassStructureReturn;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsLdapConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsObjectClassInfo;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsObjectClassInfoReturn;
import org.alrania.lang.Arrays2;
import org.alrania.util.net.Port;

public final class LdapInfoProviderWsImpl extends JavaWebServiceServerCall implements LdapInfoProvider {

	private static final String SERVICE_NAME = "konga_ldap_infoprovider";

	/**
	 * Written by getProvider on every remote request and read by the stub call that follows; they
	 * are shared by all requests on this instance.
	 */
	private String userName;
	private String password;

	public LdapInfoProviderWsImpl(final JavaWebServiceConfiguration configuration) {
		super(configuration);
	}

	/**
	 * Builds the mapping tree locally with no web service call; isTarget picks the target or
	 * source builder, which differ only in the LDAP-to-CROM converter they use.
	 */
	public void getLdapMappingStructure(LdapStructure ldapStructure, boolean isTarget, GetMappingStructureCallback callback) {
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}

		MappingStructureBuilder builder;
		if (isTarget) {
			builder = MappingStructureBuilder.newTargetStructureFactory();
		} else {
			builder = MappingStructureBuilder.newSourceStructureFactory();
		}
		builder.create(ldapStructure, callback);
	}

	public void getLdapStructures(LdapStructureSearchParameters searchParameters, GetLdapStructuresCallback callback) {
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}

		try {
			org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider jobControl = getProvider(callback);
			// Null means configureWebservice returned false for this callback, so nothing further
			// is reported.
			if (jobControl == null) {
				return;
			}

			// Checked again after the endpoint lookup, so a cancellation requested meanwhile stops
			// the request before the remote call.
			if (Thread.currentThread().isInterrupted()) {
				callback.cancelled();
				return;
			}

			final WsClassStructureReturn ret = getStructuresImpl(searchParameters, jobControl);
			giveReturnedStructuresToCallback(ret, callback);
		} catch (RemoteException exception) {
			callback.caught(convert(exception));
		} catch (IntegrationServerException exception) {
			// Nests the message, so a locator failure "x" arrives as "Server exception: Failed to
			// call web service: x".
			callback.caught(new IntegrationServerException("Server exception: " + exception.getMessage(), exception));
		}
	}

	public void getObjectClasses(LdapClassSearchParameters classParameters, GetObjectClassesCallback callback) {
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}

		try {
			org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider jobControl = getProvider(callback);
			if (jobControl == null) {
				return;
			}

			if (Thread.currentThread().isInterrupted()) {
				callback.cancelled();
				return;
			}

			final WsObjectClassInfoReturn ret = getObjectClassesImpl(classParameters, jobControl);
			giveReturnedClassesToCallback(ret, callback);
		} catch (RemoteException exception) {
			callback.caught(convert(exception));
		} catch (IntegrationServerException exception) {
			callback.caught(new IntegrationServerException("Server exception: " + exception.getMessage(), exception));
		}
	}

	/**
	 * Sends the class search to the service; the source or target id fills at most one of the two
	 * id arguments, and an empty WsKeyValuePairs is passed as the last argument.
	 */
	private WsObjectClassInfoReturn getObjectClassesImpl(
		LdapClassSearchParameters searchParameters,
		org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider integrationServer) throws RemoteException
	{
		final String[] sourceTarget = getSourceAndTargetId(searchParameters.getSourceOrTargetId());
		WsLdapConnectionParams connectionParams = getConnectionParamsForWs(searchParameters.getConnectionParameters());
		return integrationServer.getObjectClasses(
			userName,
			password,
			sourceTarget[0],
			sourceTarget[1],
			connectionParams,
			searchParameters.getSearchString(),
			searchParameters.skipObsoleteClasses(),
			searchParameters.skipAbstractClasses(),
			new WsKeyValuePairs());
	}

	private void giveReturnedClassesToCallback(WsObjectClassInfoReturn returned, GetObjectClassesCallback callback) {
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}

		// Each returned class info is wrapped one to one, so definitions keeps the server's order
		// and length.
		final WsObjectClassInfo[] returnedClasses = returned.getReturnedClasses();
		final ObjectClassDefinition[] definitions = new ObjectClassDefinition[returnedClasses.length];
		int i = 0;
		for (WsObjectClassInfo returnedClass : returnedClasses) {
			definitions[i++] = new ObjectClassDefinitionImpl(returnedClass);
		}

		// Checked again after conversion, so a cancellation requested meanwhile suppresses the
		// result.
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}
		callback.objectClassesRetrieved(definitions);
	}

	private WsClassStructureReturn getStructuresImpl(
		LdapStructureSearchParameters searchParameters,
		org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider jobControl) throws RemoteException
	{
		final String[] sourceTarget = getSourceAndTargetId(searchParameters.getSourceOrTargetId());
		final WsLdapConnectionParams connectionParams = getConnectionParamsForWs(searchParameters.getConnectionParameters());
		// Object class identifiers are sent to the service as strings produced by
		// Arrays2.stringify.
		final String[] classNames = getClassOidsAsStrings(searchParameters);
		return jobControl.getObjectStructures(
			userName,
			password,
			sourceTarget[0],
			sourceTarget[1],
			connectionParams,
			classNames,
			searchParameters.skipObsoleteAttributes(),
			new WsKeyValuePairs());
	}

	private String[] getClassOidsAsStrings(LdapStructureSearchParameters parameters) {
		return Arrays2.stringify(parameters.getObjectClasses());
	}

	private void giveReturnedStructuresToCallback(WsClassStructureReturn returnedStructures, GetLdapStructuresCallback callback) {
		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}

		final ClassStructureXmlPersistor persistor = new ClassStructureXmlPersistor();
		// The server sends each structure as a compressed, base64-encoded string; each one is
		// decoded and inflated to the text the XML persistor loads, and the server's order is kept
		// in structures.
		final String[] serializedStructures = returnedStructures.getCompressedStructureStrings();
		final ObjectClassStructure[] structures = new ObjectClassStructure[serializedStructures.length];
		for (int i = 0; i < serializedStructures.length; i++) {
			try {
				final String bytes = AlraniaServerEncoding.base64DecodeAndInflateString(serializedStructures[i]);
				final ObjectClassStructure structure = persistor.load(bytes);
				structures[i] = structure;
			} catch (DataFormatException e1) {
				callback.caught(new IntegrationServerException("The data returned by the server is corrupt", e1));
			}
		}

		if (Thread.currentThread().isInterrupted()) {
			callback.cancelled();
			return;
		}
		callback.structuresRetrieved(structures);
	}

	/**
	 * Same lookup as for the job control service: it fills urlBuilder, stores the credentials on
	 * this instance, and binds the stub to the built URL before creating it.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider getProvider(final ServerCallback callback) throws IntegrationServerException {
		try {
			LdapInfoProviderServiceLocator locator = new LdapInfoProviderServiceLocator();
			StringBuilder urlBuilder = new StringBuilder();
			if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, urlBuilder, callback)) {
				return null;
			}

			userName = getConfiguration().getUserName();
			password = getConfiguration().getPasswordHash();
			locator.setkonga_ldap_infoproviderEndpointAddress(urlBuilder.toString());

			return locator.getkonga_ldap_infoprovider();
		} catch (ServiceException e) {
			// Locator failures surface as IntegrationServerException, which the public methods
			// wrap once more with "Server exception: ".
			throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
		}
	}

	/**
	 * Splits the entity id into the service's separate source and target arguments: a SourceId
	 * fills index 0 and leaves index 1 null, a TargetId does the reverse, and any other id, or
	 * null, leaves both null.
	 */
	private String[] getSourceAndTargetId(final IntegrationEntityId id) {
		final String[] strings = new String[2];
		if (id instanceof SourceId) {
			strings[0] = id.toString();
		} else if (id instanceof TargetId) {
			strings[1] = id.toString();
		}
		return strings;
	}

	/**
	 * Copies the connection parameters into the web service bean; the port is sent as its decimal
	 * string (port 389 becomes "389") and is left unset when null. securityLevel must be non-null,
	 * since its id is read without a check.
	 */
	private WsLdapConnectionParams getConnectionParamsForWs(LdapConnectionParameters connectionParameters) {
		final WsLdapConnectionParams params = new WsLdapConnectionParams();
		params.setServer(connectionParameters.serverName);
		final Port port = connectionParameters.port;
		if (port != null) {
			params.setPort(String.valueOf(port.getPort()));
		}
		params.setUser(connectionParameters.userName);
		params.setPassword(connectionParameters.password);
		params.setSecurityLevel(connectionParameters.securityLevel.getId());
		return params;
	}
}
