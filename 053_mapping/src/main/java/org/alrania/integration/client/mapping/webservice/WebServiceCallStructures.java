/*
 * Pairs the request and response mapping trees of one web service call.
 */
package org.alrania.integration.client.mapping.webservice;

import org.alrania.integration.structure.mapping.MappingTreeStructure;

public interface WebServiceCallStructures {

	MappingTreeStructure request();
	MappingTreeStructure response();
}
