package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `PackageVersionHeader` SOAP header.
 */
final class PackageVersionCromHeader extends CromHeaderElement {
	
	/**
	 * Declares the header element only, with no values of its own.
	 */
	public PackageVersionCromHeader() {
		super("PackageVersionHeader");
	}

}
