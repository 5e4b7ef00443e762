/*
 * Parses a SOQL string with two regular expressions instead of a tokenizer. Each entry point first
 * resolves data element default values and flattens line breaks. It then checks whether an
 * aggregate function call starts before the first "from". If it does, the result is
 * AGGREGATE_RESULT. Otherwise the object-name pattern supplies the object after FROM and the
 * comma-separated select list.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.dataelement.DataElementResolver;

final class RegexSoqlParser implements SoqlParser {
    
    /**
     * Group 1 is everything between "select" and the whitespace before a "from", and group 2 is
     * the run of non-whitespace after that "from". Because group 1 is greedy, when several "from
     * ..." pieces follow, it stretches to the last one that matches.
     */
    private final Pattern objectNamePattern =
            Pattern.compile("select(.+)\\s+from\\s+([^\\s]+).*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    
    /**
     * Compiled once per instance from the alternation built by composeAggregateFunctionRegEx.
     */
    private final Pattern aggregateFunctionPattern = Pattern.compile(composeAggregateFunctionRegEx(),
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    
    
    public RegexSoqlParser() {
    }
    
    /**
     * Produces "count" allowing empty parentheses, then avg, count_distinct, min, max and sum
     * joined with "|", each needing at least one character between the parentheses.
     */
    private static String composeAggregateFunctionRegEx() {
        final String countFunction = getAggregateFunctionRegex("count", false);
        final StringBuilder builder = new StringBuilder(countFunction);
        
        final String[] commonFunctions = { "avg", "count_distinct", "min", "max", "sum" };
        
        for (String function : commonFunctions) {
            final String regEx = getAggregateFunctionRegex(function, true);
            builder.append("|").append(regEx);
        }
        
        return builder.toString();
    }
    
    private static String getAggregateFunctionRegex(String function, boolean requiresArgument) {
        // Builds a regex matching aggregate functions, e.g. 'count()'
        final String containsMin1Char = requiresArgument ? "+" : "*";
        // For ("avg", true) this yields avg\([^\(]+?\), which matches "avg(Amount)" but neither
        // "avg()" nor "avg(f(x))", since no '(' may follow the opening one.
        return function + "\\([^\\(]" + containsMin1Char + "?\\)";
    }
    
    boolean usesAggregateFunction(String query) {
        return usesAggegateFunctionsImpl(prepareQuery(query));
    }
    
    private boolean usesAggegateFunctionsImpl(String query) {
        final Matcher m = aggregateFunctionPattern.matcher(query);
        
        if (m.find()) {
            // A match only counts if it starts before the first case-insensitive "from". With no
            // "from" at all, indexOf gives -1 and the result is false.
            return m.start() < query.toLowerCase().indexOf("from");
        }
        else {
            return false;
        }
    }
    
    @Override
    public String extractObjectName(String query) {
        final String queryPrepared = prepareQuery(query);
        
        if (usesAggegateFunctionsImpl(queryPrepared)) {
            return AGGREGATE_RESULT;
        }
        else {
            final Matcher m = objectNamePattern.matcher(queryPrepared);
            // Null when the query does not fit "select ... from X".
            return m.find() ? m.group(2) : null;
        }
    }
    
    private String prepareQuery(String query) {
        // Newlines become spaces because "." in select(.+) does not cross line terminators, and
        // carriage returns are dropped so a CRLF yields a single space.
        return DataElementResolver.resolveDefaultValues(query).replace('\n', ' ').replace("\r", "");
    }
    
    @Override
    public ParsedQuery parse(String query) {
        final String queryPrepared = prepareQuery(query);
        
        if (usesAggegateFunctionsImpl(queryPrepared)) {
            return new ParsedQuery(AGGREGATE_RESULT);
        }
        else {
            final Matcher m = objectNamePattern.matcher(queryPrepared);
            if (m.find()) {
                final String objectName = m.group(2);
                final List<String> fieldNames = extractFieldList(m.group(1));
                
                return new ParsedQuery(objectName, fieldNames);
            }
            else {
                // Reached when there is no "select ... from X" shape, e.g. a query lacking FROM.
                return ParsedQuery.invalid("Invalid query.");
            }
        }
    }
    
    private List<String> extractFieldList(String str) {
        final List<String> fieldNames = Lists.newArrayList();
        
        // " Id, Name " gives ["Id", "Name"]. Any entry holding "(" or a space, such as a function
        // call or "Name n", makes the whole result null.
        for (String f : str.trim().split(",")) {
            final String fieldName = f.trim();
            
            if (fieldName.contains("(") || fieldName.contains(" ")) {
                return null; // Contains invalid characters
            }
            
            fieldNames.add(fieldName);
        }
        
        return fieldNames;
    }
    
}
