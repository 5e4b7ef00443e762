/*
 * Receives query error messages with their location; STDERR prints "location: message" as one line
 * to standard error.
 */
package org.alrania.integration.salesforce.parser;

public interface SoqlErrorReporter {
    
    SoqlErrorReporter STDERR = new SoqlErrorReporter() {
        @Override
        public void reportError(String filePath, String message) {
            System.err.println(filePath + ": " + message);
        }
    };
    
    void reportError(String queryLocation, String message);
    
}
