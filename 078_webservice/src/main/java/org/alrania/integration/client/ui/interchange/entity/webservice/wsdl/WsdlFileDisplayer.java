/*
 * Callback that receives the WSDL files found on one server, together with that server's info.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.util.List;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

interface WsdlFileDisplayer
{

    void displayFiles(final ServerInfo server, final List<WsdlFile> wsdlFiles);
    
}
