/*
 * Converts script text between its stored form and the form shown to users.
 */
package org.alrania.integration.data.entity.script;

public interface ExpressionTranslator {
    
    String fromDisplay(String script);

    String toDisplay(String script);
}
