/*
 * Contract for turning a SOQL string into a ParsedQuery or just its object name, where aggregate
 * queries report AGGREGATE_RESULT.
 */
package org.alrania.integration.salesforce.parser;

public interface SoqlParser {
    
    String AGGREGATE_RESULT = "AggregateResult";
    
    // NB! extractObjectName(queryString) == parse(queryString).getObjectName()
    
    String extractObjectName(String queryString);
    
    ParsedQuery parse(String queryString);
    
}
