package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.script.Transform.Token;
import org.alrania.integration.dataelement.GlobalDE;

/**
 * Parses and modifies retry policies from Salesforce DML web service call
 * mapping scripts.
 */
public final class RetryPolicyExpressionParser {

    private static final String NUMBER_OF_RETRIES = "alrania.web_service_call.number_of_retries";
    private static final String RETRY_WAIT_SECONDS = "alrania.web_service_call.retry_wait_seconds";

    private final String expression;
    /**
     * replace() edits token text in place and removeRetryPolicy() drops tokens, so each of them
     * changes what later calls on this instance see.
     */
    private final List<Token> tokens;

    private int numberOfRetries;
    private int retryInterval;
    private int pos;
    private boolean replacedNumberOfRetries;
    private boolean replacedInterval;
    private List<Token> tokensToRemove;

    public RetryPolicyExpressionParser(String expression) {
        this.expression = expression;
        // Null or empty input yields no tokens, so parse() returns NONE.
        if (StringUtils.isEmpty(expression))
            tokens = Lists.newArrayList();
        else
            tokens = new Transform().tokenize(expression);
    }

    public RetryPolicy parse() {
        if (tokens == null)
            return RetryPolicy.NONE;

        numberOfRetries = -1;
        retryInterval = -1;
        pos = 0;
        // Only tokens with id 406 are checked. A helper may move pos forward, and the loop
        // continues from there.
        while (pos < tokens.size()) {
            Token token = tokens.get(pos);
            switch (token.m_id) {
            case 406:
                parseDataElement(token, pos);
                break;
            }
            ++pos;
        }

        // Both variables need a value; a missing or negative one gives NONE, which also keeps
        // negatives away from the checking constructor. If a variable is assigned twice, the last
        // assignment wins.
        if (numberOfRetries < 0 || retryInterval < 0)
            return RetryPolicy.NONE;

        return new RetryPolicy(numberOfRetries, retryInterval);
    }

    private void parseDataElement(Token token, int pos) {
        String def = GlobalDE.nameOf(token.m_str);
        if (def.equalsIgnoreCase(NUMBER_OF_RETRIES))
            numberOfRetries = getIntValue(pos);
        else if (def.equalsIgnoreCase(RETRY_WAIT_SECONDS))
            retryInterval = getIntValue(pos);
    }

    /**
     * -1 stands for "no value". Text that is not an int throws NumberFormatException.
     */
    private int getIntValue(int from) {
        Token token = getValueOfVariable(from);
        if (token == null)
            return -1;
        assert token.m_id == 402;
        return Integer.parseInt(token.m_str);
    }

    /**
     * Finds the next <tt>$assignment = <i>value</i></tt>, returns the value
     * token.
     */
    private Token getValueOfVariable(int pos) {
        // The search stops at a token with id 310 or at the end. A 402 token counts only after a
        // 320 token has been seen. The shared pos is left where the search stopped.
        boolean eqel = false;
        boolean eol = false;
        this.pos = pos + 1;
        while (!eol && this.pos < tokens.size()) {
            Token token = tokens.get(this.pos);
            switch (token.m_id) {
            case 310:
                eol = true;
                break;
            case 320:
                eqel = true;
                break;
            case 402:
                if (eqel)
                    return token;
                break;
            }
            ++this.pos;
        }
        return null;
    }

    public String replace(RetryPolicy businessPolicy) {
        if (tokens == null)
            return null;

        // Compared by identity: NONE removes both assignments instead of writing values.
        if (businessPolicy == RetryPolicy.NONE) {
            return removeRetryPolicy();
        }

        replacedNumberOfRetries = false;
        replacedInterval = false;
        pos = 0;
        while (pos < tokens.size()) {
            Token token = tokens.get(pos);
            switch (token.m_id) {
            case 406:
                replaceDataElementValue(token, pos, businessPolicy);
                break;
            }
            ++pos;
        }

        // The token text alone is rejoined only when both values were edited. Otherwise a new pair
        // is inserted after the opening tag, into the edited text if one value was edited.
        if (replacedNumberOfRetries && replacedInterval)
            return createNewExpression();

        return insertRetryPolicyAfterOpeningTag(businessPolicy);
    }

    private void replaceDataElementValue(Token token, int pos, RetryPolicy policy) {
        String def = GlobalDE.nameOf(token.m_str);
        if (def.equalsIgnoreCase(NUMBER_OF_RETRIES)) {
            Token varToken = getValueOfVariable(pos);
            if (varToken != null) {
                varToken.m_str = String.valueOf(policy.numberOfRetries);
                replacedNumberOfRetries = true;
            }
            return;
        }
        if (def.equalsIgnoreCase(RETRY_WAIT_SECONDS)) {
            Token varToken = getValueOfVariable(pos);
            if (varToken != null) {
                varToken.m_str = String.valueOf(policy.retryIntervalInSeconds);
                replacedInterval = true;
            }
        }
    }

    private String createNewExpression() {
        if (isTrivialCondition()) {
            // a condition that is only "true" needs no mapping
            return null;
        }
        StringBuilder expr = new StringBuilder();
        // Joining every token's text rebuilds the script with any edits or removals applied.
        for (Token token : tokens) {
            expr.append(token.m_str);
        }
        return expr.toString();
    }

    /**
     * True when every token has id -2, -1, 1100 or 1101, or is a 404 token reading true. A 404
     * token with other text falls out of the switch to false. An empty token list counts as
     * trivial.
     */
    private boolean isTrivialCondition() {
        for (Token token : tokens) {
            switch (token.m_id) {
            case -2:
            case -1:
            case 1100:
            case 1101:
                continue;
            case 404:
                if ("true".equalsIgnoreCase(token.m_str))
                    continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Inserts the two retry policy variable assignments before any of the
     * existing conditions. The rest of the expression stays, with any value
     * edited by replace.
     */
    private String insertRetryPolicyAfterOpeningTag(RetryPolicy policy) {
        String varAssignment = RetryPolicyExpression.getVariableAssignment(policy);
        // When one value was already edited in the tokens, the edited text is used so the old value is not kept.
        String expression = (replacedNumberOfRetries || replacedInterval) ? createNewExpression() : this.expression;
        // Only the first <trans> tag is used. Without one, a new tagged script is appended after
        // the existing text.
        int pos = expression.indexOf("<trans>");
        if (pos == -1) {
            String script = ScriptConstants.wrapInTags(varAssignment + "\n");
            return expression + "\n" + script;
        }
        pos += ScriptConstants.BEGIN_TRANS_LENGTH;
        String head = expression.substring(0, pos);
        // A newline right after the tag is replaced by the inserted newline; any other text is kept.
        String tail = expression.startsWith("\n", pos) ? expression.substring(pos + 1) : expression.substring(pos);
        return head + "\n" + varAssignment + "\n" + tail;
    }

    /**
     * Removes mappings for retry policy fields, leaving the rest as it was
     * before.
     * <p>
     * Example before:
     * <ol>
     * <li><pre><trans>$web_service_call.number_of_retries = 15; ...more stuff...</trans></pre></li>
     * <li><pre><trans>$web_service_call.retry_wait_seconds = 2000; ...more stuff...</trans></pre></li>
     * </ol>
     * Example after:
     * <ol>
     * <li><pre><trans>...more stuff...</trans></pre></li>
     * <li><pre><trans>...more stuff...</trans></pre></li>
     * </ol>
     * 
     * @return the remaining expression which is not related to the retry policy
     */
    public String removeRetryPolicy() {
        if (tokens == null)
            return null;

        // Tokens are collected first and removed after the scan, so the indices used by pos stay
        // valid during the scan.
        tokensToRemove = Lists.newArrayList();
        pos = 0;
        while (pos < tokens.size()) {
            Token token = tokens.get(pos);
            switch (token.m_id) {
            case 406:
                removeIfPolicyDataElement(token, pos);
                break;
            }
            ++pos;
        }
        for (Token token : tokensToRemove) {
            tokens.remove(token);
        }
        return createNewExpression();
    }

    private void removeIfPolicyDataElement(Token token, int pos) {
        String def = GlobalDE.nameOf(token.m_str);
        if (def.equalsIgnoreCase(NUMBER_OF_RETRIES) ||
            def.equalsIgnoreCase(RETRY_WAIT_SECONDS)) {
            removePolicyDataElement(pos);
        }
    }

    /**
     * Removes from the variable token up to the terminator. Only a 310 terminator is removed
     * itself, together with the whitespace after it.
     */
    private void removePolicyDataElement(int pos) {
        this.pos = pos;

        while (this.pos < tokens.size()) {
            Token tok = tokens.get(this.pos);
            // handle cases like #nr-retries = 15 // comment then newline; ...
            boolean eol = tok.m_id == 200 
                    || tok.m_id == 310
                    || tok.m_id == -2;
            if (!eol) {
                tokensToRemove.add(tok);
                ++this.pos;
                continue;
            }
            if (tok.m_id == 310) {
                // remove ';'
                tokensToRemove.add(tok);
                // remove any whitespace after the ';'
                consumeTrailingWhitespace(this.pos + 1);
            }
            return;
        }
    }

    private void consumeTrailingWhitespace(int pos) {
        this.pos = pos;
        // remove any whitespace after the ';'
        while (this.pos < tokens.size()) {
            Token tok = tokens.get(this.pos);
            if (tok.m_id != 1100) {
                // Steps back so that the caller's ++pos lands on the first token that is kept.
                --this.pos;
                return;
            }
            tokensToRemove.add(tok);
            ++this.pos;
        }
    }

}
