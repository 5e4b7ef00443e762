package org.alrania.integration.client.ui.interchange;

import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;

/**
 * Defines a predefined variable with the specified name, and HTML information.
 */
public class DefaultPredefinedVariable implements PredefinedVariable {
	
	/** predefined variable's name */
	private final String name;
	
	/** information on the predefined variable in HTML */
	private final String htmlInfo;

	/**
	 * Constructor, allows to instantiate a predefined variable providing its name and an HTML
	 * information.
	 * @param name predefined variable's name
	 * @param htmlInfo information on the predefined variable in HTML
	 */
	public DefaultPredefinedVariable(String name, String htmlInfo) {
		// Both values are stored as given, without null checks.
		this.name = name;
		this.htmlInfo = htmlInfo;
	}

	@Override
	public CompletionToken asCompletionToken(int prefixLen, int completionLen) {
		// Each call builds a new token. prefixLen and completionLen are passed through unchanged.
		final DefaultCompletionToken cc = new DefaultCompletionToken(name, prefixLen, completionLen);
		cc.setInfo(htmlInfo);
		return cc;
	}

	@Override
	public String getName() {
		return name;
	}
}
