/*
 * Checked exception for failures while applying a panel's edits, thrown by
 * IntegrationDataPanel.apply. Its constructors pass message and cause straight to Exception.
 */
package org.alrania.integration.client.ui.interchange.component.page.panel;

@SuppressWarnings("serial")
public class IntegrationDataPanelException extends Exception {

	public IntegrationDataPanelException() {
		super();
	}
	
	public IntegrationDataPanelException(String message, Throwable cause) {
        super(message, cause);
    }
	
	public IntegrationDataPanelException(String message) {
        super(message);
    }
	
	public IntegrationDataPanelException(Throwable cause) {
        super(cause);
    }
}
