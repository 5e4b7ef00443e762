/*
 * Lists, uploads and deletes WSDL files, generates SOAP schemas and fetches input and output JTR
 * by forwarding each request to a remote info-provider web service. Results reach the caller
 * through the supplied callback, not through return values. Every public method builds a fresh
 * Impl from the shared configuration, so the credentials and server identity that Impl caches last
 * for one call only. Each Impl operation first asks getProvider for a configured stub. A null stub
 * ends the operation without touching the callback, while remote and server exceptions are routed
 * to callback.caught.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.impl;

import com.google.common.collect.Lists;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.mapping.serverapi.webservice.GenerateSoapSchemasCallback;
import org.alrania.integration.client.mapping.serverapi.webservice.GetWebServiceJtrCallback;
import org.alrania.integration.client.mapping.serverapi.webservice.SoapSchemaProvider;
import org.alrania.integration.client.mapping.serverapi.webservice.WebServiceInfoProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.client.wsdl.serverapi.DeleteWsdlCallback;
import org.alrania.integration.client.wsdl.serverapi.GetWsdlFilesCallback;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFile;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFileUploadResult;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFiles;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.SoapSchemaGenerationResult;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceJtr;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceOperationData;
import org.alrania.util.crypto.DigestUtils;
import org.alrania.util.zip.ZipUtils;

public final class WebServiceInfoProviderWsImpl implements WebServiceInfoProvider, SoapSchemaProvider, WsdlProvider {

	/**
	 * Shared by all calls; a new Impl is constructed from it on every request.
	 */
	private final CppWebServiceConfiguration config;
			
	public WebServiceInfoProviderWsImpl(CppWebServiceConfiguration config) {
		this.config = config;
	}
	
	@Override
	public void getWsdlFiles(GetWsdlFilesCallback callback) {
		// A fresh Impl per call keeps the user, password and server fields that getProvider
		// overwrites separate between calls.
		new Impl(config).getWsdlFiles(callback);
	}

	@Override
	public void uploadFile(File file, ServerFileFolder folder, String callbackUrl, UploadServerFileCallback callback) {
		// Only the absolute path is passed on; Impl re-creates the File from it and checks
		// readability itself.
		new Impl(config).uploadLocalFile(file.getAbsolutePath(), callbackUrl, callback);
	}

	@Override
	public void uploadRemoteWsdl(String wsdlUrl, UploadServerFileCallback callback) {		
		new Impl(config).uploadRemoteWsdl(wsdlUrl, callback);
	}

	@Override
	public void deleteWsdl(String wsdlLocator, boolean deleteDependentFiles, DeleteWsdlCallback callback) {
		new Impl(config).deleteWsdl(wsdlLocator, deleteDependentFiles, callback);
	}

	@Override
	public void generateXsds(WebServiceOperationInfo operation, String outputDirectory, String outputFilePrefix,
			boolean overwriteExistingFiles, GenerateSoapSchemasCallback callback) {
		new Impl(config).generateXsds(operation, outputDirectory, outputFilePrefix, overwriteExistingFiles, callback);
	}

	@Override
	public void getInputAndOutputJTR(WebServiceOperationInfo operation, GetWebServiceJtrCallback callback) {
		new Impl(config).getInputAndOutputJTR(operation, callback);
	}
	
	/**
	 * Holds the state of a single call; its public methods report only through the callback and
	 * let no checked exception escape.
	 */
	private static class Impl extends CppWebServiceServerCall {

		/**
		 * Service key handed to configureWebservice; the locator accessors used below carry the
		 * same name.
		 */
		private static final String SERVICE_NAME = "konga_webservice_infoprovider";
		
		/**
		 * Filled by getProvider and read by every remote call; they stay null until getProvider
		 * succeeds, so each operation must call getProvider first.
		 */
		private String user;
		private String password;
		private String serverName;
		private ServerGuid serverId;

		public Impl(CppWebServiceConfiguration configuration) {
			super(configuration);
		}
		
		// loads configuration and returns the provider client, or null if the configuration failed
		private org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider getProvider(ServerCallback callback)
				throws IntegrationServerException {			
			WebServiceInfoProviderServiceLocator loc = new WebServiceInfoProviderServiceLocator();
			try {				
				// The builder is handed to configureWebservice, and its text later becomes the
				// stub's endpoint address.
				StringBuilder endpoint = new StringBuilder();
				if (!this.getConfiguration().configureWebservice(loc, SERVICE_NAME, endpoint, callback)) {
					// Null tells callers that configuration failed; they return at once without
					// reporting anything further.
					return null;
				}

				// Credentials and server identity are captured only after configuration succeeds
				// and are then sent with each remote request.
				this.user = this.getConfiguration().getUserName();
				this.password = this.getConfiguration().getPasswordHash();
				this.serverName = this.getConfiguration().getServerName();
				this.serverId = this.getConfiguration().getServerId();

				// The endpoint is set before the stub is requested, so the stub targets the
				// configured address.
				loc.setkonga_webservice_infoproviderEndpointAddress(endpoint.toString());
				
				return loc.getkonga_webservice_infoprovider();
			} catch (ServiceException e) {
				// Wrapping means callers only need to handle IntegrationServerException from stub
				// creation.
				throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
			}			
		}

		public void uploadLocalFile(String localFilePath, String callbackUrl, UploadServerFileCallback callback) {

			File localFile = new File(localFilePath);
			// An unreadable file is reported to the callback before any zipping or hashing is
			// attempted.
			if (!localFile.canRead()) {
				callback.caught(new WsdlInfoProviderImplException("The local file '" + localFile.getAbsolutePath() + "' can not be read."));	
				return;
			}
			
			try {
				// The contents are deflated and Base64-encoded for transport, and the MD5 is taken
				// from the file on disk; any exception thrown in this block reaches
				// callback.caught.
				final String zippedBase64Contents = ZipUtils.deflateAndBase64EncodeFileContents(localFile);
				final String md5 = DigestUtils.getMd5FileDigestString(localFile);
				callUploadWs(localFile.getName(), zippedBase64Contents, md5, callbackUrl, callback);
			} catch (Exception e) {
				callback.caught(e);
			}
		}

		public void uploadRemoteWsdl(String wsdlUrl, UploadServerFileCallback callback) {
						
			// Validate wsdl location:
			if (wsdlUrl.indexOf("://") == -1) {
				callback.caught(new WsdlInfoProviderImplException("'" + wsdlUrl + "' is not a valid URL."));
				return;
			}
			
			callUploadWs(wsdlUrl, null, null, null, callback);
		}
		
		/**
		 * Any of the three values may be null: remote uploads pass null contents and MD5, and the
		 * callback entry carries only a locator.
		 */
		private CWsdlFile createCWsdlFile(String wsdlLocator, String md5, String zippedBase64Contents) {
			CWsdlFile wsdlFile = new CWsdlFile();
			wsdlFile.setMD5(md5);
			wsdlFile.setWsdlLocator(wsdlLocator);
			wsdlFile.setZippedBase64Contents(zippedBase64Contents);
			return wsdlFile;
		}
		
		/**
		 * Shared by local and remote uploads: it sends the file and an optional callback entry,
		 * then turns the reply into a ServerFileUploadResult. The reported uploaded file is
		 * rebuilt from the arguments, not from the reply, so for a remote WSDL its contents and
		 * hash are null.
		 */
		private void callUploadWs(String wsdlLocator, String zippedBase64Contents, String md5, String callbackUrl, UploadServerFileCallback callback) {
			try {
				org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider provider = getProvider(callback);
				if (provider == null) {
					return;
				}
				
				// file data
				CWsdlFile wsdlFile = createCWsdlFile(wsdlLocator, md5, zippedBase64Contents);
				
				// callback data
				CWsdlFile callbackWsdlFile = null;
				// A null or empty callback URL sends no callback entry, and the remote call
				// receives null as its last argument.
				if (callbackUrl != null && callbackUrl.length() > 0) {
					callbackWsdlFile = createCWsdlFile(callbackUrl, null, null);
				}
				
				CWsdlFileUploadResult uploadResult = provider.uploadWsdl(user, password, wsdlFile, callbackWsdlFile);

				// Either array may be null. Existing dependencies are converted using their
				// locator and MD5, while missing names are passed through exactly as received,
				// null included.
				CWsdlFile[] existingUploadedFiles = uploadResult.getExistingDependencies();
				String[] missingFileDependencies = uploadResult.getMissingWsdlFiles();
												
				List<ServerFile> existingDependencies = Lists.newArrayList();
				if (existingUploadedFiles != null && existingUploadedFiles.length > 0) {
					for(CWsdlFile file : existingUploadedFiles) {
						existingDependencies.add(ServerFile.builder(file.getWsdlLocator())
												 .withHash(file.getMD5())
												 .build());
					}
				}				

				// Built from the fields cached by getProvider, whereas getWsdlFiles asks the
				// configuration for its ServerInfo.
				ServerInfo serverInfo = new ServerInfo(serverId, serverName);

				ServerFile fileAttemptedUpload = ServerFile.builder(wsdlLocator)
										 .withCompressedContents(zippedBase64Contents)
										 .withHash(md5)
										 .build();
				
				ServerFileUploadResult result = new ServerFileUploadResult(
						serverInfo,
						fileAttemptedUpload,
						missingFileDependencies,
						existingDependencies);

				callback.fileWasUploaded(result);
				
			} catch (RemoteException e) {
		    	// RemoteException goes through the inherited convert before reporting;
		    	// IntegrationServerException from getProvider is reported unchanged.
		    	callback.caught( convert(e) );
			} catch (IntegrationServerException e) {
				callback.caught(e);
			}
		}

		/**
		 * Only the locator is set on the request file. The server's reply lists the affected
		 * names; a null or empty reply gives deleteComplete an empty list.
		 */
		public void deleteWsdl(String wsdlLocator, boolean deleteDependentFiles, DeleteWsdlCallback callback) {
			try {
				org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider provider = getProvider(callback);
				if (provider == null) {
					return;
				}
				
				CWsdlFile file = new CWsdlFile();
				file.setWsdlLocator(wsdlLocator);
								
				String[] deleteResult = provider.deleteWsdl(user, password, file, deleteDependentFiles);

				// Thread.interrupted() also clears the flag, so an interrupt raised before this
				// check is reported once as cancellation and the reply is discarded.
				if (Thread.interrupted()) {
					callback.cancelled();
					return;
				}
				
				List<String> filenames = Lists.newArrayList();
				if (deleteResult != null && deleteResult.length > 0) {
					for(String filename : deleteResult) {
						filenames.add(filename);
					}
				}

				callback.deleteComplete(filenames);
				
			} catch (RemoteException e) {
		    	callback.caught( convert(e) );
			} catch (IntegrationServerException e) {
				callback.caught(e);
			}
		}
		
		public void getWsdlFiles(GetWsdlFilesCallback callback) {
			try {
				org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider provider = getProvider(callback);
				if (provider == null) {
					return;
				}
				
				// Taken from the configuration rather than from the cached serverId and serverName
				// fields.
				ServerInfo serverInfo = this.getConfiguration().getServerInfo();

				CWsdlFiles r = provider.getWsdlFiles(user, password);
				
				// Same cancellation check as in deleteWsdl: it runs only after the blocking call
				// has returned.
				if (Thread.interrupted()) {
					callback.cancelled();
					return;
				}
				
				// A null array from the server counts as no files, so the callback still receives
				// an empty list.
				CWsdlFile[] wsdlFiles = r.getWsdlFiles() != null ? r.getWsdlFiles() : new CWsdlFile[0];

				List<WsdlFile> result = Lists.newArrayList();						
				for(CWsdlFile file : wsdlFiles) {
					// Each server entry becomes a key-value map: the locator under wsdl_id, the
					// status as a long, then the application message and the user comment.
					StringKeyValuePairs m = new StringKeyValuePairs();
					m.putString("wsdl_id", file.getWsdlLocator());
					m.putLong("status", file.getStatus());
					m.putString("applicationmessage", file.getApplicationMessage());
					m.putString("usercomment", file.getUserComment());
										
					result.add(new WsdlFile(m));
				}				
				
				callback.gotWsdlFiles(serverInfo, result);
				
			} catch (RemoteException e) {
		    	callback.caught( convert(e) );
			} catch (IntegrationServerException e) {
				callback.caught(e);
			}
		}

		public void getInputAndOutputJTR(WebServiceOperationInfo opInfo, GetWebServiceJtrCallback callback) {
			
			try {
				org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider infoProvider = getProvider(callback);
				if (infoProvider == null) {
					return;
				}				
				WebServiceOperationData d = createOperationData(opInfo);				
				// Both the request and its cancellation check follow the same order as the other
				// operations: stub, remote call, then the interrupt test.
				WebServiceJtr r = infoProvider.getInputAndOutputJTR(user, password, d);
				
				if (Thread.interrupted()) {
					callback.cancelled();
					return;
				}
				
				// The returned JTR strings are parsed into mapping trees before the callback sees
				// them.
				callback.jtrGenerated(new WebServiceCallStructuresImpl(r));
				
			} catch (RemoteException e) {
		    	callback.caught( convert(e) );
			} catch (IntegrationServerException e) {
				// Unlike uploads, deletes and listings, server exceptions here are rewrapped with
				// a 'Failed to initialize webservice' prefix.
				callback.caught(new IntegrationServerException("Failed to initialize webservice: " + e.getMessage(), e));
			}
		}
		
		// Converts a WebServiceOperationInfo to its WebServiceOperationData counterpart.
		// This data structure is used to identify a web service operation for different
		// operations.
		private WebServiceOperationData createOperationData(WebServiceOperationInfo source) {
			
			// Binding, Identifier and Operation are copied as returned, null included. Body use,
			// SOAP style and the input and output names fall back to an empty string, so a missing
			// SoapStyle property becomes "".
			WebServiceOperationData r = new WebServiceOperationData();
			r.setBindingName(source.getProperty("Binding"));
			
			String z = source.getProperty("SoapBodyUse");
			r.setBodyUse(z != null ? z : "");
			
			r.setWsdlLocator(source.getProperty("Identifier"));
			r.setOperationName(source.getProperty("Operation"));
						
			z = source.getProperty("SoapStyle");
			r.setSoapStyle(z != null ? z : "");

			z = source.getProperty("InputName");
			r.setOperationInputName(z != null ? z : "");

			z = source.getProperty("OutputName");
			r.setOperationOutputName(z != null ? z : "");
									
			return r;			
		}

		public void generateXsds(WebServiceOperationInfo opInfo, String targetDirectory, String targetNamePrefix,
			boolean removeExisting, GenerateSoapSchemasCallback callback) {
			
			try {
				org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider infoProvider = getProvider(callback);
				if (infoProvider == null) {
					return;
				}

				WebServiceOperationData d = createOperationData(opInfo);
				
				// The credentials and operation data go first, followed by the caller's directory,
				// prefix and overwrite flag, with true always passed last.
				SoapSchemaGenerationResult r = infoProvider.generateSoapSchema(
					user, password,
					d,
					targetDirectory, 
					targetNamePrefix, 
					removeExisting, 
					true);
						
				// Code 0 leads to filesWereGenerated; any other value, such as 1 or -1, sends the
				// reply's file names to fileConflictsDetected.
				if (r.getResult() == 0) {
					callback.filesWereGenerated();
				} else {
					callback.fileConflictsDetected(r.getFileNames());
				}
				
			} catch (RemoteException e) {
		    	callback.caught( convert(e) );
			} catch (IntegrationServerException e) {
				// Wrapped with the same prefix as in getInputAndOutputJTR.
				callback.caught(new IntegrationServerException("Failed to initialize webservice: " + e.getMessage(), e));
			}
		}		
	}
}
