package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `SessionHeader` SOAP header.
 */
final class SessionCromHeader extends CromHeaderElement {
	
	/**
	 * The only value is the sessionId string, and it is not marked optional.
	 */
	public SessionCromHeader() {
		super("SessionHeader", CromHeaderValue.string("sessionId"));
	}

}
