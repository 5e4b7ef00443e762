/*
 * Describes the LimitInfoHeader header as a single LimitInfoHeader folder over a repeating
 * limitInfo folder, where each entry carries integer current and limit values and a string type.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import com.google.common.collect.ImmutableList;

/**
 * Represents the `LimitInfoHeader` SOAP header.
 */
public final class LimitInfoCromHeader extends CromHeaderElement {
	
	public LimitInfoCromHeader() {
		super(createPath(), 
				CromHeaderValue.integer("current"),
				CromHeaderValue.integer("limit"),
				CromHeaderValue.string("type"));
	}

	private static ImmutableList<Folder> createPath() {
		
		return ImmutableList.of(
				new Folder("LimitInfoHeader", Cardinality.SINGLE),
				new Folder("limitInfo", Cardinality.LOOP)
		);
		
	}

}
