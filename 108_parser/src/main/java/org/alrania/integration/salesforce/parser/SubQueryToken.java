package org.alrania.integration.salesforce.parser;

import org.apache.commons.lang.StringUtils;
import org.alrania.lang.KongaStringUtils;

/**
 * Matches a parenthesized sub-query in the select list, such as "(select Id from Contacts)". It
 * stores the offset and lexeme of its last match attempt.
 */
final class SubQueryToken implements SoqlToken {
    
    private int offset;
    private String lexeme;
    
    @Override
    public SoqlTokenId getId() {
        return SoqlTokenId.SUB_QUERY;
    }
    
    public boolean matches(String str, int offset) {
        if (str.charAt(offset) == '(') { // Subqueries are enclosed in parentheses
            // Starts after "(" because EndLocator begins at nesting level 1.
            final int indexOfClosingParentheses = locateEnd(str, offset + 1);
            
            if (indexOfClosingParentheses >= 0) {
                // Check subquery is valid by attempting to scan/tokenize it
                final String subqueryText = str.substring(offset + 1, indexOfClosingParentheses);
                
                // "()" or parentheses holding only whitespace are not a sub-query.
                if (StringUtils.isNotBlank(subqueryText)) {
                    final SoqlTokenScanner scanner = new SoqlTokenScanner(subqueryText);
                    // Accepts only text that scans without error. That scan may itself match
                    // nested sub-queries.
                    if (scanner.doScan().getLocationOfError() == -1) { // -1 == no error
                        this.offset = offset;
                        // The lexeme includes both parentheses.
                        this.lexeme = str.substring(offset, indexOfClosingParentheses + 1);
                        return true;
                    }
                }
            }
        }
        
        // Cleared so that a failed match leaves nothing from an earlier match.
        this.offset = -1;
        lexeme = null;
        return false;
    }
    
    private int locateEnd(final String str, final int startPos) {
        final EndLocator locator = new EndLocator(str, startPos);
        return locator.locateEnd();
    }
    
    @Override
    public String lexeme() {
        return lexeme;
    }
    
    @Override
    public int offset() {
        return offset;
    }
    
    public boolean isWhitespace() {
        return false;
    }
    
    public ParsedQuery parse(SoqlParser parser) {
        // The enclosing parentheses are removed before the inner query is parsed.
        return parser.parse(KongaStringUtils.removeStartAndEnd(lexeme, "(", ")"));
    }
    
    
    private static class EndLocator {
        
        /*
            We don't want to scan everything to EOF if the query is invalid (e.g., due to
            a missing ending parenthesis). Instead we want to try to find the end in one pass.
            To do this we use rules, one being to terminate the scan when we find the first
            closing parentheses when we're out of any strings.
        */
        
        private int level;
        private final String input;
        private int position;
        private boolean escape;
        private boolean insideString;
        
        
        public EndLocator(String input, int startPos) {
            this.input = input;
            this.position = startPos;
            this.level = 1;
        }
        
        /**
         * Returns the index of the ")" that closes level 1, or -1 if input ends first. In "(select
         * Id from C where N = 'a)')" the quoted ")" is skipped and the last character is returned.
         */
        public int locateEnd() {
            while (position < input.length()) {
                final char c = input.charAt(position);
                
                if (insideString) {
                    handleCharInsideString(c);
                }
                else if (isClosingParantheses(c)) {
                    // position stays on the ")" because the increment below is skipped.
                    break; // Found end in one pass
                }
                
                ++position;
            }
            
            return (level == 0) ? position : -1;
        }
        
        private void handleCharInsideString(char c) {
            if (c == '\\') {
                // Toggling lets a doubled backslash cancel out, so a quote after it still ends the
                // string.
                escape = !escape;
            }
            else {
                // An unescaped quote ends the string
                if ((c == '\'') && !escape) {
                    insideString = false;
                }
                escape = false;
            }
        }
        
        /**
         * Returns true if c closes the outermost parenthesis.
         * 
         * @param c character
         * @return true if c closes the outermost parenthesis
         */
        private boolean isClosingParantheses(char c) {
            // Outside strings, count the parentheses.
            if (c == '(') {
                // Inner parentheses must close before the outer one can.
                ++level;
            }
            else if (c == ')') {
                --level;
                
                if (level == 0) {
                    return true;
                }
            }
            
            // A quote starts a string literal
            else if (c == '\'') {
                // Parentheses inside a quoted literal are not counted.
                insideString = true;
                escape = false;
            }
            
            return false;
        }
        
    }
    
    
}
