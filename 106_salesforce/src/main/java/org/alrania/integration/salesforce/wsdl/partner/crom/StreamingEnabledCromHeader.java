/*
 * Declares the StreamingEnabledHeader header with a single boolean streamingEnabled value.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `StreamingEnabledHeader` SOAP header.
 */
public final class StreamingEnabledCromHeader extends CromHeaderElement {
	
	public StreamingEnabledCromHeader() {
		super("StreamingEnabledHeader", CromHeaderValue.bool("streamingEnabled"));
	}

}
