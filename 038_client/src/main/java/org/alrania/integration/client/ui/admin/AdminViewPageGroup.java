/*
 * Names the editor group under which the administration view opens and closes its editors.
 */
package org.alrania.integration.client.ui.admin;

public final class AdminViewPageGroup {
	
	public static final String GROUP = "Administration";
	
	private AdminViewPageGroup() { }
	
}
