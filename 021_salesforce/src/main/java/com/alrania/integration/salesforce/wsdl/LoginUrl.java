/*
 * Pairs a login URL with its sandbox form so a URL can be checked against either, ignoring case.
 */
package com.alrania.integration.salesforce.wsdl;

public final class LoginUrl {

	private final String defaultUrl;
	private final String sandboxUrl;

	public LoginUrl(SalesforceWsdlInfo info) {
		this(info.getUrl());
	}
	
	public LoginUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
		this.sandboxUrl = createSandboxUrl();
	}
	
	private String createSandboxUrl() {
		int protocolEndIndex = defaultUrl.indexOf("://");
		String rest = defaultUrl.substring(protocolEndIndex + 3);
		int firstDotIndex = rest.indexOf('.');
		String instance = rest.substring(0, firstDotIndex);
		if (instance.toLowerCase().equals("test")) {
			return defaultUrl;
		}
		String protocol = defaultUrl.substring(0, protocolEndIndex + 3);
		return protocol + "test" + rest.substring(firstDotIndex);
	}

	public String getSandboxUrl() {
		return sandboxUrl;
	}
	
	public String getDefaultUrl() {
		return defaultUrl;
	}
	
	public boolean isValid(String url) {
		return defaultUrl.equalsIgnoreCase(url) || sandboxUrl.equalsIgnoreCase(url);
	}
	
	@Override
	public String toString() {
		return defaultUrl;
	}
}
