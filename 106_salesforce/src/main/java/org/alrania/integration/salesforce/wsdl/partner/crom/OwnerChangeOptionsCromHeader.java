/*
 * Declares the OwnerChangeOptions header with two boolean values, transferAttachments and
 * transferOpenActivities.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `OwnerChangeOptions` SOAP header.
 */
public final class OwnerChangeOptionsCromHeader extends CromHeaderElement {
	
	public OwnerChangeOptionsCromHeader() {
		super("OwnerChangeOptions", 
				CromHeaderValue.bool("transferAttachments"),
				CromHeaderValue.bool("transferOpenActivities"));
	}

}
