/*
 * Serves design-time metadata requests for a connector by calling a remote design engine web
 * service, and passes file uploads straight to the injected upload API. Each public request builds
 * a new Worker from the current configuration. The Worker locates the service proxy, turns the
 * connector endpoint into web service parameters, sends them with the configured user name and
 * password hash, and converts the reply. Results and failures both leave through the callback,
 * never as return values or thrown checked exceptions. Object descriptions and detailed metadata
 * arrive as compressed, base64-encoded serialized lists, while saved queries and response schemas
 * carry a status that is checked first.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.SerializationUtils;
import org.alrania.integration.client.connector.mscrm.serverapi.GetDetailedMetaDataCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetObjectDescriptionsCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetResponseSchemaCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetSavedQueriesCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.query.FetchXml;
import org.alrania.integration.server.backend.webservice.mscrm.client.MSCrmDesignEngine;
import org.alrania.integration.server.backend.webservice.mscrm.client.MSCrmDesignEngineServiceLocator;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsFetchXml;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsNameValuePair;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsQueryResponseSchema;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsSavedQueries;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsSchema;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsStatus;
import org.alrania.util.zip.CompressedAndBase64EncodedString;
import org.alrania.util.zip.ZipUtils;

public final class MSCrmDesignInfoProviderWsImpl extends JavaWebServiceServerCall implements MSCrmDesignInfoProvider {

	/**
	 * Service name passed to configureWebservice each time a proxy is located.
	 */
	private static final String WS_NAME = "konga_mscrmdesign_engine";

	/**
	 * Receives every uploadFile call unchanged; this class adds nothing around uploads.
	 */
	private final FileUploadApi fileUploadApi;

	public MSCrmDesignInfoProviderWsImpl(
			JavaWebServiceConfiguration config,
			FileUploadApi fileUploadApi) {
		super(config);
		this.fileUploadApi = fileUploadApi;
	}

	@Override
	public void uploadFile(File file, ServerFileFolder folder, String destinationFileName,
			UploadServerFileCallback cb) {
		fileUploadApi.uploadFile(file, folder, destinationFileName, cb);
	}

	@Override
	public void getObjectDescriptions(MSCrmEndpoint endpoint, GetObjectDescriptionsCallback callback) {
		// Worker stores only the configuration returned here, so separate requests share no state.
		new Worker(getConfiguration()).getObjectDescriptions(endpoint, callback);
	}

	@Override
	public void getDetailedMetaData(MSCrmEndpoint endpoint, String objectName, GetDetailedMetaDataCallback callback) {
		new Worker(getConfiguration()).getDetailedMetaData(endpoint, objectName, callback);
	}

	@Override
	public void getSavedQueries(MSCrmEndpoint endpoint, String objectName, GetSavedQueriesCallback callback) {
		new Worker(getConfiguration()).getSavedQueries(endpoint, objectName, callback);
	}

	@Override
	public void getQueryResponseSchema(MSCrmEndpoint endpoint, String queryName, GetResponseSchemaCallback callback) {
		new Worker(getConfiguration()).getQueryResponseSchema(endpoint, queryName, callback);
	}

	/**
	 * Does the remote work for one request. All four request methods follow the same order: obtain
	 * the proxy and stop if there is none, build endpoint parameters, call the engine with the
	 * configured credentials, then decode the reply. RemoteException goes through the
	 * configuration's converter and ServiceException is wrapped with its message. Runtime
	 * exceptions are not caught here and reach the caller.
	 */
	private static class Worker {

		private final WebServiceConfiguration config;

		public Worker(WebServiceConfiguration config) {
			this.config = config;
		}

		public void getObjectDescriptions(MSCrmEndpoint endpoint, GetObjectDescriptionsCallback callback) {
			try {
				MSCrmDesignEngine designEngine = getServerProxy(callback);
				// A null proxy means configureWebservice returned false; the method returns
				// without calling the callback itself.
				if (designEngine == null) {
					return;
				}

				WsEndpointParameters endpointParameters = createWsEndpointParams(endpoint);
				// The reply's serialized data is decoded by deserializeMetaData and passed on as
				// an immutable list; this path reads no status from the reply.
				callback.gotDescriptions(ImmutableList.copyOf(deserializeMetaData(designEngine.getObjectDescriptions(
						config.getUserName(), config.getPasswordHash(), endpointParameters).getSerializedData())));
			} catch (RemoteException e) {
				callback.caught(convert(e));
			} catch (DataFormatException e) {
				// Raised by the inflate step when the payload is not valid compressed data; it is
				// reported as a plain Exception that keeps the cause.
				Exception callbackException = new Exception(
						"The Alrania server sent data in an unexpected format.", e);
				callback.caught(callbackException);
			} catch (ServiceException e) {
				callback.caught(
						new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
			}
		}

		public void getDetailedMetaData(MSCrmEndpoint endpoint, String objectName, GetDetailedMetaDataCallback callback) {
			try {
				MSCrmDesignEngine designEngine = getServerProxy(callback);
				if (designEngine == null) {
					return;
				}

				WsEndpointParameters endpointParameters = createWsEndpointParams(endpoint);
				// Only the first element of the decoded list is used, and it is cast to
				// MSCrmObject. An empty list or a different element type throws a runtime
				// exception that none of the catches below handle.
				MSCrmObject result = (MSCrmObject) deserializeMetaData(designEngine.getDetailedMetaData(
						config.getUserName(), config.getPasswordHash(), endpointParameters, objectName)
						.getSerializedData()).get(0);

				callback.gotMetaData(result);
			} catch (RemoteException e) {
				callback.caught(convert(e));
			} catch (DataFormatException e) {
				Exception callbackException = new Exception(
						"The Alrania server sent data in an unexpected format.", e);
				callback.caught(callbackException);
			} catch (ServiceException e) {
				callback.caught(
						new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
			}
		}

		/**
		 * Reverses the server's encoding in three steps: base64-decode and inflate to bytes,
		 * Java-deserialize those bytes, then copy the resulting ArrayList into an ImmutableList.
		 * The unchecked cast cannot check the element type, so a wrong T fails only when an
		 * element is used. Guava's copy also throws on null elements.
		 */
		@SuppressWarnings("unchecked")
		private static <T> List<T> deserializeMetaData(String serializedData) throws DataFormatException {
			return ImmutableList.copyOf(
					(ArrayList<T>) SerializationUtils.deserialize(ZipUtils.base64DecodeAndInflateStringAsBytes(serializedData)));
		}

		public void getSavedQueries(MSCrmEndpoint endpoint, String objectName, GetSavedQueriesCallback callback) {
			try {
				MSCrmDesignEngine designEngine = getServerProxy(callback);
				if (designEngine == null) {
					return;
				}

				WsEndpointParameters endpointParameters = createWsEndpointParams(endpoint);
				WsSavedQueries savedQueries = designEngine.getSavedQueries(
						config.getUserName(), config.getPasswordHash(), endpointParameters, objectName);

				WsStatus status = savedQueries.getStatus();
				// Any negative status code counts as failure and its message becomes the error;
				// zero or positive delivers the queries. For example, code -1 with message "x"
				// reports "x", while code 0 maps every WsFetchXml through FetchXmlDeserializer.
				if (status.getStatusCode() < 0) {
					callback.caught(new Exception(status.getMessage()));
				} else {
					callback.gotQueries(FluentIterable.from(Arrays.asList(savedQueries.getQueries()))
							.transform(new FetchXmlDeserializer()).toImmutableList());
				}
			} catch (RemoteException e) {
				callback.caught(convert(e));
			} catch (ServiceException e) {
				callback.caught(
						new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
			}
		}

		public void getQueryResponseSchema(MSCrmEndpoint endpoint, String queryName, GetResponseSchemaCallback callback) {
			try {
				MSCrmDesignEngine designEngine = getServerProxy(callback);
				if (designEngine == null) {
					return;
				}

				WsEndpointParameters endpointParameters = createWsEndpointParams(endpoint);
				WsQueryResponseSchema responseSchema = designEngine.getQueryResponseSchema(
						config.getUserName(), config.getPasswordHash(), endpointParameters, queryName);

				WsStatus status = responseSchema.getStatus();
				if (status.getStatusCode() < 0) {
					callback.caught(new Exception(status.getMessage()));
				} else {
					WsSchema schema = responseSchema.getSchema();
					// The schema's root name and compressed contents are handed on as received;
					// nothing is decompressed in this method.
					callback.gotResponseSchema(SchemaData.fromCompressedContents(
							schema.getRootName(), schema.getCompressedContents()));
				}
			} catch (RemoteException e) {
				callback.caught(convert(e));
			} catch (ServiceException e) {
				callback.caught(
						new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
			}
		}

		/**
		 * Builds a new locator on each call. customUrl starts empty and is passed to
		 * configureWebservice together with the callback, and whatever text it holds afterwards
		 * becomes the engine's endpoint address. A false return yields null, which every caller
		 * treats as a signal to stop.
		 */
		private MSCrmDesignEngine getServerProxy(ServerCallback callback) throws ServiceException {
			MSCrmDesignEngineServiceLocator engineLocator = new MSCrmDesignEngineServiceLocator();

			StringBuilder customUrl = new StringBuilder();
			if (!config.configureWebservice(engineLocator, WS_NAME, customUrl, callback)) {
				return null;
			}
			engineLocator.setkonga_mscrmdesign_engineEndpointAddress(customUrl.toString());

			// Creating the proxy can throw ServiceException, which the callers wrap in
			// IntegrationServerException.
			return engineLocator.getkonga_mscrmdesign_engine();
		}

		/**
		 * Copies the endpoint's type id, ID, server address, user name, optional password and
		 * additional properties into the web service parameter object. The password field stays
		 * unset when no password is present.
		 */
		private WsEndpointParameters createWsEndpointParams(ConnectorEndpoint endpoint) {
			WsEndpointParameters endpointParams = new WsEndpointParameters();
			endpointParams.setEndpointTypeName(endpoint.getConnectorTypeId());
			endpointParams.setEndpointGUID(endpoint.getID().toString());

			EndpointParameters epParams = endpoint.getConnectionParameters();
			endpointParams.setHost(epParams.getServer().getAddress());
			UserCredentials userCredentials = epParams.getUserCredentials();
			endpointParams.setUser(userCredentials.getUsername());
			Optional<Password> password = userCredentials.getPassword();
			if (password.isPresent()) {
				endpointParams.setPassword(password.get().clearText());
			}
			// Always false, because any password set above is the clear text rather than an
			// encrypted form.
			endpointParams.setIsPasswordEncrypted(false);

			List<WsNameValuePair> nameValuePairs = Lists.newArrayList();
			Properties properties = epParams.getAdditionalParams();
			// stringPropertyNames includes default properties and skips non-string keys or values,
			// and its set has no defined order, so the order of the pairs in the array is not
			// stable. For example, properties {a=1, b=2} become two pairs in either order.
			for (String name : properties.stringPropertyNames()) {
				String value = properties.getProperty(name);
				nameValuePairs.add(new WsNameValuePair(name, value));
			}
			endpointParams.setAdditionalParameters(nameValuePairs.toArray(new WsNameValuePair[nameValuePairs.size()]));

			return endpointParams;
		}

		/**
		 * The conversion rules live in the configuration; this wrapper only shortens the call
		 * sites.
		 */
		private IntegrationServerException convert(RemoteException e) {
			return config.convertToIntegrationServerException(e);
		}
	}

	/**
	 * Used by getSavedQueries to map each WsFetchXml to a FetchXml that keeps the name and the
	 * still-compressed contents, wrapped as CompressedAndBase64EncodedString.
	 */
	private static class FetchXmlDeserializer implements Function<WsFetchXml, FetchXml> {
		@Override
		public FetchXml apply(WsFetchXml input) {
			return FetchXml.compressed(input.getName(), new CompressedAndBase64EncodedString(input.getCompressedContents()));
		}
	}
}
