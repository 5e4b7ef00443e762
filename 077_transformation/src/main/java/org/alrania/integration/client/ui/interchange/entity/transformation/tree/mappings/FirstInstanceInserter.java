/*
 * Rewrites a transformation expression so that path tokens use the first instance ('#1') after
 * each dot that has no instance index, but only if the user agrees. processExpression checks the
 * source element names for such a dot. If one is found, it asks the user once and, on yes,
 * tokenizes the expression with Transform and rewrites the matching tokens. The answer is cached
 * on this object, so later calls never ask again, and after a refusal every call returns null.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.data.script.Transform;

final class FirstInstanceInserter {

    /**
     * Matches a dot not directly preceded by '#', an optional '_' and 1 to 10 digits, that is, a
     * separator with no instance index: in 'A.B' the dot matches, in 'A#2.B' it does not.
     */
    private static final String REGEX = "(?<!#_?\\d{1,10})\\.";
    private static final Pattern PATTERN = Pattern.compile(REGEX);

    private List<String> sourceDeList = Lists.newArrayList();
    /**
     * Null until the user has been asked, then holds the answer for the lifetime of this object.
     */
    private Boolean isChangeAllowedByUser;

    public FirstInstanceInserter() { }

    public void setSourceDeList(List<String> sourceDeList) {
        this.sourceDeList = sourceDeList;
    }

    public String processExpression(String expr) {
        if (userHasDeclined()) {
            return null;
        }
        for (String sourceDe : sourceDeList) {
            Matcher m = PATTERN.matcher(sourceDe);
            if (m.find()) {
                if (isChangeAllowedByUser()) {
                    return setFirstInstance(expr);
                }
            }
        }
        return null;
    }

    private boolean userHasDeclined() {
        return isChangeAllowedByUser != null && !isChangeAllowedByUser.booleanValue();
    }

    private boolean isChangeAllowedByUser() {
        if (isChangeAllowedByUser == null) {
            // TODO set these messages to resource file
            isChangeAllowedByUser = Ask.yesOrNo(
                "Do you want to change the mapping to use the first instance for each source?",
                "Single instance target cannot be mapped by multiple instance source.").isYes();
        }
        return isChangeAllowedByUser.booleanValue();
    }

    @SuppressWarnings("unchecked")
    private String setFirstInstance(String transExpression) {
        List<Transform.Token> tokenList = new Transform().tokenize(transExpression);
        for (Transform.Token token : tokenList) {
            if (token.m_id == 405) {
                String delinkStr = token.m_str;
                Matcher m = PATTERN.matcher(delinkStr);
                if (m.find()) {
                    // First turns '#.' (or '##.') into '#1.', then inserts '#1' before any dot
                    // that still has no index, so 'A#.B.C' becomes 'A#1.B#1.C'.
                    String replaceA = delinkStr.replaceAll("(#)+\\.", "\\#1\\.");
                    replaceA = replaceA.replaceAll("(?<!#_?\\d{1,10})\\.", "\\#1\\.");
                    token.m_str = replaceA;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Transform.Token token : tokenList) {
            sb.append(token.m_str);
        }
        return sb.toString();
    }
}
