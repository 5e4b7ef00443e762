/*
 * Recognizes a call to any function in the FunctionRegistry, meaning a function name followed
 * directly by an opening bracket, and reports the name without that bracket.
 */
package org.alrania.integration.client.ui.script.partition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionCategory;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.Token;

class FunctionToken extends OneOfToken implements Token {

    /**
     * Built once when the class loads, so functions registered later are not in the list.
     */
    private static final String[] TOKENS = createTokens();

    public FunctionToken() {
        super(TOKENS, false);
    }

    @Override
    public String lexeme() {
        return StringUtils.removeEnd(super.lexeme(), "(");
    }
    
    private static String[] createTokens() {
        List<String> functionNames = new ArrayList<String>();
        for (FunctionCategory category : FunctionRegistry.getRegistry().getCategories()) {
            for (Function function : category.getFunctions()) {
                // Each name is listed with its bracket; for example Len becomes Len(, and lexeme
                // strips the bracket again.
                functionNames.add(function.getName() + "(");
            }
        }
        return functionNames.toArray(new String[functionNames.size()]);
    }
}
