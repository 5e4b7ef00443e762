/*
 * Static string helpers for CROM names and type codes: replacing punctuation in names, stripping a
 * data type suffix from a display name, and parsing hex type codes.
 */
package org.alrania.integration.structure.crom;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public final class CromUtils {

    public static String convertIllegalCharacters(String input) {
        // The true flag returns each delimiter as its own one-character token, so every listed
        // character becomes "?" and other text is kept; "a.b c" gives "a?b?c".
        StringTokenizer st = new StringTokenizer(input, " +-*/^$.#'&()", true);
        StringBuilder result = new StringBuilder();
        while (st.hasMoreTokens()) {
            String next = st.nextToken();
            switch(next.charAt(0)) {
            case '(':
            case ')':
            case ' ':
            case '*':
            case '/':
            case '+':
            case '-':
            case '^':
            case '$':
            case '.':
            case '#':
            case '&':
            case '\'':
                next = "?";
                break;
            default:
                // nop
                
            }
            result.append(next);
        }
        return result.toString();
    }

    public static String removeDataTypeFromDisplayName(String displayName){
        // Keeps text before the first "(", trims it, then drops one trailing "?"; "Amount
        // (Decimal)" gives "Amount" and "Amount?" gives "Amount".
        String result = StringUtils.substringBefore(displayName, "(");
        result = result.trim();
        return StringUtils.removeEnd(result, "?");
    }

    public static long getTypeCodeFromString(String crmVal) {
        // Accepts a hex code with or without a 0x prefix in any case; "0x1F" gives 31, and null,
        // "" or "0x" give 0.
        crmVal = StringUtils.removeStartIgnoreCase(crmVal, "0x");
        return StringUtils.isEmpty(crmVal) ? 0 : Long.parseLong(crmVal, 16);
    }

    public static String getDataTypeForDisplay(String editType, int decodedType) {
        // Produces the " (type)" suffix that removeDataTypeFromDisplayName strips; "Decimal" gives
        // " (Decimal)", and null or empty gives "".
        return StringUtils.isEmpty(editType) ? "" : " (" + editType + ")";
    }

    private CromUtils() {}
}
