package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `MruHeader` SOAP header.
 */
final class MruCromHeader extends CromHeaderElement {
	
	/**
	 * The only value is the updateMru flag, and there are no nested folders.
	 */
	public MruCromHeader() {
		super("MruHeader", CromHeaderValue.bool("updateMru"));
	}

}
