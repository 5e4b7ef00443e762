/*
 * Request side of a web service call: binds the given call id to the WebServiceRequest structure
 * type.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.id.WebServiceCallId;

public final class WebServiceRequestStructure extends WebServiceStructure implements FunctionCallRequestStructure {
	public WebServiceRequestStructure(WebServiceCallId wsCallId) {
		super(wsCallId, DataStructureType.WebServiceRequest);
	}
}
