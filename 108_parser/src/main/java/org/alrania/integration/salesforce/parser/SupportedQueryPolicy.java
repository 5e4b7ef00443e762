/*
 * Decides whether a ParsedQuery is supported and lets callers ask why not; NO_RESTRICTIONS accepts
 * every query, so its whyNot throws.
 */
package org.alrania.integration.salesforce.parser;

public interface SupportedQueryPolicy {
    
    SupportedQueryPolicy NO_RESTRICTIONS = new SupportedQueryPolicy() {
        @Override
        public boolean isSupported(ParsedQuery query) {
            return true;
        }
        
        @Override
        public String whyNot() {
            throw new UnsupportedOperationException();
        }
    };
    
    boolean isSupported(ParsedQuery query);
    String whyNot();
    
}
