/*
 * Picks the parser on each call: the regex parser only when configuration flag "SFDC.RegExParser"
 * is true, otherwise, including when unset, the tokenizing parser.
 */
package org.alrania.integration.salesforce.parser;

import org.alrania.application.config.ApplicationConfiguration;

public final class SoqlParserFactory {
    
    public static SoqlParser newParser() {
        return ApplicationConfiguration.getBoolean("SFDC.RegExParser", false)
                ? new RegexSoqlParser()
                : new TokenizingSoqlParser();
    }
    
    private SoqlParserFactory() {
        // Utility class
    }
    
}
