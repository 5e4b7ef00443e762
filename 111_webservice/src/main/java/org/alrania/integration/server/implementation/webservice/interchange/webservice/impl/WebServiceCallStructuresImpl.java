/*
 * Parses the input and output JTR strings of one web service reply into two mapping tree
 * structures at construction, then returns those same parsed instances from every request() and
 * response() call.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.impl;

import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceJtr;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;

final class WebServiceCallStructuresImpl implements WebServiceCallStructures {

	private final MappingTreeStructure request;
	private final MappingTreeStructure response;
	
	/**
	 * Both strings are parsed here, so if the factory throws, the exception leaves the constructor
	 * and no object is created.
	 */
	public WebServiceCallStructuresImpl(WebServiceJtr input) {
		request = MappingTreeStructureFactory.fromString( input.getInputJtr() );
		response = MappingTreeStructureFactory.fromString( input.getOutputJtr() );		
	}
	
	@Override
	public MappingTreeStructure request() {
		return request;
	}

	@Override
	public MappingTreeStructure response() {
		return response;
	}
}
