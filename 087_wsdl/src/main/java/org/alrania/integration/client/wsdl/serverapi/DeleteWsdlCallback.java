/*
 * Callback run when a WSDL delete finishes, given the member names of the deleted files.
 */
package org.alrania.integration.client.wsdl.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;

public interface DeleteWsdlCallback extends ServerCallback {
	
	void deleteComplete(List<String> memberNamesOfDeletedWsdlFiles);
}
