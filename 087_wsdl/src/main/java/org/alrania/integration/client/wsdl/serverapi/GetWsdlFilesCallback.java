/*
 * Callback that receives the WSDL files listed for one server, together with that server's info.
 */
package org.alrania.integration.client.wsdl.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public interface GetWsdlFilesCallback extends ServerCallback {

	void gotWsdlFiles(ServerInfo server, List<WsdlFile> wsdlFiles);
}
