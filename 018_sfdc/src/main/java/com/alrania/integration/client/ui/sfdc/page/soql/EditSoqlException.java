package com.alrania.integration.client.ui.sfdc.page.soql;

/**
 * Thrown when there is a problem in the processing of the entered SOQL.
 * Has a title appropriate for an alert, and an appropriate message.
 */
public final class EditSoqlException extends Exception {

    private final String title;
    
    /**
     * Constructor.
     * 
     * @param title the error title
     * @param message the message
     */
    public EditSoqlException(String title, String message) {
        super(message);
        // Kept apart from the message so callers can show it as an alert title, as
        // EditSoqlController does through reportError.
        this.title = title;
    }
    
    /**
     * Returns the alert title to display to the user.
     * 
     * @return title
     */
    public String getTitle() {
        return this.title;
    }
}
