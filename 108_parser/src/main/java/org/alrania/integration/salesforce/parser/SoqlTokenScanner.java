/*
 * Tokenizes a SOQL query with a small state machine. getPossibleTokens offers candidates based on
 * the last token: SELECT first, then select items separated by commas, FROM, one object, and
 * finally an optional alias or trailing clause. doScan pulls tokens until none matches, recording
 * the object name and aggregate use, and parses every sub-query with a new TokenizingSoqlParser.
 * checkForError then flags leftover input or a missing object. The outcome is a Result holding an
 * offset-ordered token map, the nested queries and any error with its position.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.text.partition.AbstractTokenScanner;
import org.alrania.util.string.StringLimiter;

final class SoqlTokenScanner extends AbstractTokenScanner {
    
    /**
     * Scan state filled by doScan or checkForError, where errorPos -1 means no error;
     * SubQueryToken tests exactly that value to decide whether a sub-query is valid.
     */
    private String errorMessage;
    private int errorPos;
    
    
    public SoqlTokenScanner(String input) {
        super(input);
    }
    
    public Result doScan() {
        // Reset so a second doScan on the same scanner does not inherit an earlier error.
        errorMessage = null;
        errorPos = -1;
        
        String objectName = null;
        boolean usesAggregateFunction = false;
        
        // Keyed by object name to detect a relationship followed twice, while insertion order
        // keeps sub-queries in query order.
        final LinkedHashMap<String, ParsedQuery> subQueries = Maps.newLinkedHashMap(); // Sub-query object name --> sub-query
        // Ordered by offset so Result can return tokens in source order.
        final TreeMap<Integer, SoqlToken> tokens = Maps.newTreeMap(); // By offset
        
        SoqlToken t = next();
        while (t != null) {
            if (t.getId() == SoqlTokenId.OBJECT) {
                objectName = t.lexeme();
            }
            else if (t.getId() == SoqlTokenId.AGGREGATE_FUNCTION) {
                usesAggregateFunction = true;
            }
            else if (t.getId() == SoqlTokenId.SUB_QUERY) {
                // The same relationship may be followed by only one sub-query
                final TokenizingSoqlParser subqueryParser = new TokenizingSoqlParser();
                // SubQueryToken.parse strips the outer parentheses and runs the nested parser,
                // which resolves default values again on the inner text.
                final ParsedQuery subquery = ((SubQueryToken) t).parse(subqueryParser);
                final String subObjectName = subquery.getObjectName();
                
                if (subQueries.containsKey(subObjectName)) {
                    errorMessage = "Cannot follow the same aggregate relationship twice: " + subObjectName;
                    // The error points at the scanner's current position, and the break keeps the
                    // duplicate sub-query out of both maps.
                    errorPos = getPosition();
                    break; // break loop
                }
                subQueries.put(subObjectName, subquery);
            }
            
            tokens.put(t.offset(), t);
            t = next();
        }
        
        if (usesAggregateFunction) {
            // Any aggregate function in the select list replaces the FROM object with
            // AGGREGATE_RESULT.
            objectName = SoqlParser.AGGREGATE_RESULT;
        }
        
        // Runs even after a duplicate sub-query error, but keeps that earlier error unchanged.
        checkForError(objectName);
        
        return new Result(objectName, tokens, subQueries.values(), errorMessage, errorPos);
    }
    
    private void checkForError(String objectName) {
        /*
            Unexpected input is allowed at end by Scanner.
            Thus we add an error message here.
        */
        
        if (errorMessage != null) {
            return;
        }
        errorMessage = null;
        errorPos = -1;
        
        // Scanning stops when no candidate matches, so unconsumed text is reported at the stop
        // position. A missing object is reported at the end of the input instead.
        if (getPosition() < getInput().length()) {
            errorMessage = constructUnexpectedInputErrorMessage();
            errorPos = getPosition();
        }
        else if (objectName == null) {
            errorMessage = "No object name defined.";
            errorPos = getInput().length();
        }
    }
    
    private String constructUnexpectedInputErrorMessage() {
        assert getPosition() < getInput().length();
        
        final String msg = "The query string is invalid. Unexpected input starting at: \"";
        final String remainingInput = getInput().substring(getPosition());
        // Only a shortened piece of the remaining input, limited to 30 by StringLimiter, is quoted
        // in the message.
        final String substr = new StringLimiter(remainingInput).getLimitedString(30);
        
        return msg + substr + "\"";
    }
    
    @Override
    public SoqlToken next() {
        // The cast holds because getPossibleTokens supplies only SoqlToken candidates.
        return (SoqlToken) super.next();
    }
    
    @Override
    protected SoqlToken[] getPossibleTokens() {
        final SoqlToken t = (SoqlToken) getLastToken();
        
        // No token yet means the scan is at the start, where only SELECT is accepted.
        if (t == null) {
            return new SoqlToken[] { SoqlTokenId.SELECT.createToken() };
        }
        
        switch (t.getId()) {
        case SELECT:
        case COMMA:
            return createTokens(SoqlTokenId.SUB_QUERY, SoqlTokenId.AGGREGATE_FUNCTION, SoqlTokenId.FIELD);
        case FIELD:
        case AGGREGATE_FUNCTION:
        case SUB_QUERY:
            return createTokens(SoqlTokenId.FROM, SoqlTokenId.SUB_QUERY,SoqlTokenId.AGGREGATE_FUNCTION, SoqlTokenId.FIELD, SoqlTokenId.COMMA);
        case FROM:
            return createTokens(SoqlTokenId.OBJECT);
        case OBJECT:
            // After the object only an alias or the catch-all trailing token may follow. Any other
            // token kind, including these two, reaches the empty array below and ends the
            // sequence.
            return createTokens(SoqlTokenId.OBJECT_ALIAS, SoqlTokenId.EVERYTHING_AFTER_OBJECT);
        }
        
        return new SoqlToken[0]; // Nothing expected
    }
    
    /**
     * Creates a new token for each id, keeping the order given.
     */
    private static SoqlToken[] createTokens(SoqlTokenId... ids) {
        final SoqlToken[] ar = new SoqlToken[ids.length];
        
        for (int i = 0; i < ids.length; ++i) {
            ar[i] = ids[i].createToken();
        }
        
        return ar;
    }
    
    
    /**
     * Snapshot of one scan, where the object name has its qualifier removed and the error fields
     * hold null and -1 when there is no error.
     */
    public static final class Result {
        
        private final String objectName;
        private final TreeMap<Integer, SoqlToken> tokens; // By offset
        private final ImmutableList<ParsedQuery> nestedQueries;
        private final String errorMessage;
        private final int locationOfError;
        
        public Result(String objectName, TreeMap<Integer, SoqlToken> tokens,
                Collection<ParsedQuery> nestedQueries, String errorMessage, int locationOfError) {
            // Null stays null; otherwise the name is reduced via
            // KongaStringUtils.substringAfterLastIfPresent with "." as separator.
            this.objectName = getSimpleName(objectName);
            this.tokens = tokens;
            // Copied into an immutable list, so later changes to the caller's collection do not
            // show here.
            this.nestedQueries = ImmutableList.copyOf(nestedQueries);
            this.errorMessage = errorMessage;
            this.locationOfError = locationOfError;
        }
        
        private static String getSimpleName(String objectName) {
            return (objectName == null) ? null : KongaStringUtils.substringAfterLastIfPresent(objectName, ".");
        }
        
        public boolean isValid() {
            return (errorMessage == null);
        }
        
        public String getObjectName() {
            return objectName;
        }
        
        /**
         * Returns non-null if result is invalid.
         * 
         * @return non-null if result is invalid
         */
        public String getErrorMessage() {
            return errorMessage;
        }
        
        public int getLocationOfError() {
            return locationOfError;
        }
        
        public TreeMap<Integer, SoqlToken> getTokenTree() {
            // A new map is returned each time, so callers cannot alter the stored one, though the
            // tokens themselves are shared.
            return Maps.newTreeMap(tokens);
        }
        
        public List<SoqlToken> getTokenList() {
            return Lists.newArrayList(tokens.values());
        }
        
        public List<String> getFieldNameList() {
            /*
                The result may be invalid, so the object name may still be null
                when an alias is encountered.
            */
            
            List<String> fieldNames = Lists.newArrayList();
            String currentObjectName = null;
            
            // Tokens arrive in offset order, so all select-list fields are collected before the
            // OBJECT and OBJECT_ALIAS tokens. The alias rewrite therefore applies to the complete
            // list, and fields of sub-queries are not included because SUB_QUERY tokens match no
            // case.
            for (SoqlToken t : tokens.values()) {
                switch (t.getId()) {
                case FIELD:
                    fieldNames.add(((FieldToken) t).getFieldName());
                    break;
                case AGGREGATE_FUNCTION:
                    // Null signals that field names cannot be given whenever an aggregate function
                    // was selected.
                    return null; // Has aggregate function in select statement. Field names unavailable.
                case OBJECT:
                    currentObjectName = t.lexeme();
                    break;
                case OBJECT_ALIAS:
                    final ObjectAlias o = new ObjectAlias(t.lexeme(), currentObjectName);
                    fieldNames = o.replaceInFieldNames(fieldNames);
                    break;
                }
            }
            
            return fieldNames;
        }
        
        public ImmutableList<ParsedQuery> getNestedQueries() {
            return nestedQueries;
        }
        
    }
    
}
