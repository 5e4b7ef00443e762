/*
 * Contract for turning raw WSDL bytes into a WebServiceInfo, with dispose to release what the
 * parser holds.
 */
package org.alrania.integration.client.wsdl;

import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.system.Disposable;

public interface WsdlParser extends Disposable {

    WebServiceInfo parse(byte[] wsdlFileInBytes) throws WsdlParserException;

    void dispose();

}
