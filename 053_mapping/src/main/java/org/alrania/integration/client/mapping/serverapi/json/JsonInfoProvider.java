package org.alrania.integration.client.mapping.serverapi.json;

import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;

/**
 *         Server calls regarding JSON Data Transformations.
 */
public interface JsonInfoProvider extends XmlInfoProvider {
	
}
