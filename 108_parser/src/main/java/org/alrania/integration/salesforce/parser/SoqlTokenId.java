/*
 * Lists the token kinds the SOQL scanner can emit, with each constant acting as a factory for a
 * new token of its kind. The scanner asks these factories for candidates at each position. SELECT,
 * FROM and COMMA build a OneOfSoqlToken over a fixed word list, and the other kinds use their own
 * token classes.
 */
package org.alrania.integration.salesforce.parser;

public enum SoqlTokenId {
    
    SELECT {
        @Override
        public SoqlToken createToken() {
            return new OneOfSoqlToken(this, new String[] { "select" });
        }
    },
    FROM {
        @Override
        public SoqlToken createToken() {
            return new OneOfSoqlToken(this, new String[] { "from" });
        }
    },
    OBJECT {
        @Override
        public SoqlToken createToken() {
            return new ObjectToken();
        }
    },
    FIELD {
        @Override
        public SoqlToken createToken() {
            return new FieldToken();
        }
    },
    AGGREGATE_FUNCTION {
        @Override
        public SoqlToken createToken() {
            return new AggregateFunctionToken();
        }
    },
    COMMA {
        @Override
        public SoqlToken createToken() {
            return new OneOfSoqlToken(this, new String[] { "," }, false);
        }
    },
    SUB_QUERY {
        @Override
        public SoqlToken createToken() {
            return new SubQueryToken();
        }
    },
    
    /**
     * Alias following the object name.
     */
    OBJECT_ALIAS {
        @Override
        public SoqlToken createToken() {
            return new ObjectAliasToken();
        }
    },
    
    /**
     * Covers JOINs and so forth. If an OBJECT is followed by anything more
     * than a OBJECT_ALIAS, we output this token.
     */
    EVERYTHING_AFTER_OBJECT {
        @Override
        public SoqlToken createToken() {
            return new EverythingAfterObjectToken();
        }
    },
    ;
    
    /**
     * Returns a new instance on every call because tokens such as SubQueryToken store the offset
     * and lexeme of their last match. Shared instances would therefore overwrite each other's
     * state.
     */
    public abstract SoqlToken createToken();
    
}
