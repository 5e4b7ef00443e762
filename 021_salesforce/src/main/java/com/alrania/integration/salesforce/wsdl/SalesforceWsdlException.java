/*
 * Unchecked exception for Salesforce WSDL errors, built from a message, a cause, or both.
 */
package com.alrania.integration.salesforce.wsdl;

public final class SalesforceWsdlException extends RuntimeException {

	public SalesforceWsdlException(String message) {
		super(message);
	}
	
	public SalesforceWsdlException(Throwable cause) {
		super(cause);
	}
	
	public SalesforceWsdlException(String message, Throwable cause) {
		super(message, cause);
	}
}
