/*
 * Fetches custom field metadata for every requested record and stores it in a
 * NetSuiteCustomFieldsResult built from the same request. process must run before
 * getNetSuiteCustomFieldsResult returns filled data. A single handler call loads the custom fields
 * of all NetSuite objects, which are then shared out by record name.
 */
package org.alrania.integration.design.netsuite.cf;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * Process all requests for all objects using NetSuiteCustomFieldsRequest and 
 * returns a result for the objects using NetSuiteCustomFieldsResult.
 */
public class NetSuiteCustomFieldsProcessor {
	private final NetSuiteCustomFieldsLookupIFactory factory;
	private final NetSuiteCustomFieldsRequest requestObjects;
	private final NetSuiteCustomFieldsResult result;
	
	public NetSuiteCustomFieldsProcessor(final NetSuiteCustomFieldsLookupIFactory factory,
										 final NetSuiteCustomFieldsRequest requestObjects) {
		this.factory = factory;
		this.requestObjects = requestObjects;
		this.result = new NetSuiteCustomFieldsResult(requestObjects);
	}

	/*
	 * get processed result.
	 */
	public NetSuiteCustomFieldsResult getNetSuiteCustomFieldsResult() {
		return result;
	}

	/**
	 * Process all requests at once:
	 */
	public void process() {
		final NetSuiteCustomFieldsStandardHandler customFieldsHandler = getNetSuiteCustomFieldHandler();
		// When the result reports no custom field implementation at all, nothing is fetched and
		// the result stays as constructed.
		if (result.hasNoCustomFieldImplemenation()) {
			return;
		}
		final NetSuiteObjectCustomFields allNetSuiteObjects = customFieldsHandler.process();

		for (final Map.Entry<String,List<String>> e : requestObjects.getRequestObjects().entrySet()) {
			final String recordName = e.getKey();
			
			// Records without an implementation are skipped, even if they list NetSuite objects.
			if (result.hasNoCustomFieldImplementation(recordName)) {
				continue;
			}
			
			// A record mapped to several NetSuite objects receives the custom fields of each,
			// added in list order.
			for (final String netsuiteObjectName : e.getValue()) {
				
				final List<NetSuiteCustomField> nsObjectCustomFields = 
						allNetSuiteObjects.getNetSuiteCustomFieldsObject(netsuiteObjectName);
				result.addCustomFields(recordName, nsObjectCustomFields);
			}
		}
	}
	
	private NetSuiteCustomFieldsStandardHandler getNetSuiteCustomFieldHandler() {
		// The handler gets the lookup factory and the request's customization types.
		return new NetSuiteCustomFieldsStandardHandler(factory,
														requestObjects.customizationTypes);
	}
}
