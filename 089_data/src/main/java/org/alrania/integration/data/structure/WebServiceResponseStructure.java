/*
 * Response side of a web service call: binds the given call id to the WebServiceResponse structure
 * type.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.id.WebServiceCallId;

public final class WebServiceResponseStructure extends WebServiceStructure implements FunctionCallResponseStructure {
	public WebServiceResponseStructure(WebServiceCallId wsCallId) {
		super(wsCallId, DataStructureType.WebServiceResponse);
	}
}
