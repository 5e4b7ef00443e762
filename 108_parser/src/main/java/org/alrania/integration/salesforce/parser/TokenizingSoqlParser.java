/*
 * Parses SOQL by resolving data element default values and scanning the result with a
 * SoqlTokenScanner. A valid scan yields a ParsedQuery with object name, field names and nested
 * sub-queries, where the field names are null if an aggregate function is selected. An invalid
 * scan yields ParsedQuery.invalid carrying the scanner's message. extractObjectName runs the same
 * scan and returns null on invalid input.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.dataelement.DataElementResolver;

public final class TokenizingSoqlParser implements SoqlParser {
    
    @Override
    public ParsedQuery parse(String query) {
        final SoqlTokenScanner.Result result = createScanner(query).doScan();
        
        if (result.isValid()) {
            final String objectName = result.getObjectName();
            final List<String> fieldNames = result.getFieldNameList();
            final ImmutableList<ParsedQuery> subqueries = result.getNestedQueries();
            
            return new ParsedQuery(objectName, fieldNames, subqueries);
        }
        else {
            return ParsedQuery.invalid(result.getErrorMessage());
        }
    }
    
    private SoqlTokenScanner createScanner(String query) {
        // Resolve data element default values before scanning
        final String queryModified = DataElementResolver.resolveDefaultValues(query);
        
        // A new scanner per call, since the scanner keeps its error state between scans.
        return new SoqlTokenScanner(queryModified);
    }
    
    @Override
    public String extractObjectName(String query) {
        final SoqlTokenScanner.Result result = createScanner(query).doScan();
        
        return result.isValid()
                ? result.getObjectName()
                : null;
    }
    
}
