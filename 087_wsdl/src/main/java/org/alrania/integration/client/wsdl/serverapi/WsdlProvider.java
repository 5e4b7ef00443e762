/*
 * Server-side operations for listing WSDL files, uploading a WSDL from a URI and deleting a WSDL,
 * optionally with its dependent schemas; file uploads are inherited from FileUploadApi.
 */
package org.alrania.integration.client.wsdl.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;

public interface WsdlProvider extends ServerCall, FileUploadApi {

	void getWsdlFiles(GetWsdlFilesCallback callback);
	
	void uploadRemoteWsdl(String wsdlUri, UploadServerFileCallback callback);
	
	void deleteWsdl(String wsdlName, boolean deleteDependantSchemas, DeleteWsdlCallback callback);
}
