/*
 * Rewrites script text between two forms of item reference: a path wrapped as "<TAG>path</TAG>"
 * and a quoted guid looked up in a GuidPathCache. Both methods scan left to right and copy the
 * untouched text between matches. When nothing was replaced, they return the input string itself.
 */
package org.alrania.integration.data.entity.script;

import java.awt.Window;

import org.alrania.integration.data.script.GrammarUtils;

public final class GuidPathTranslator {

    /**
     * For example, a "<TAG>X</TAG>" b becomes a "G" b when getGuid("X") returns G. Tags whose path
     * is unknown stay as they are.
     */
    public static String translateToGuid(String script, GuidPathCache service, Window window) {

        StringBuilder ret = new StringBuilder();
        int pos = 0;
        int m = -1;
        String pathTag = "\"<TAG>";

        while (true) {
            int l = script.indexOf(pathTag, m + 1);
            if (l < 0)
                break;

            m = script.indexOf("</TAG>\"", l);
            if (m < 0)
                break;

            String path = script.substring(l + pathTag.length(), m);
            m += "</TAG>\"".length();

            String guid = service.getGuid(path);
            if (guid == null) {
                // unknown path: resume the search after the opening tag
                m = l + pathTag.length();
                continue;
            }

            if (l > pos)
                ret.append(script.substring(pos, l));

            // the enclosing quotes
            ret.append('"').append(guid).append('"');
            pos = m;
        }

        if (pos == 0)
            return script;

        ret.append(script.substring(pos));
        return ret.toString();
    }

    public static String translateToPath(String script, GuidPathCache service) {

        StringBuilder ret = new StringBuilder();
        int pos = 0;
        int m = -1;
        while (true) {
            // The character at l is treated as the opening quote of the guid, and the next quote
            // as its closing one.
            int l = GrammarUtils.getIndexOfNextId(script, m + 1);
            if (l < 0)
                break;

            m = script.indexOf('"', l + 1);
            if (m < 0)
                break;

            String guid = script.substring(l + 1, m);
            String path = service.getPathFromGuid(guid);
            // m already points at the closing quote, so the search resumes after it and this
            // reference is later copied as plain text.
            if (path == null) {
                continue;
            }

            if (l > pos)
                ret.append(script.substring(pos, l));

            ret.append("\"<TAG>").append(path).append("</TAG>\"");
            pos = m + 1;
        }

        if (pos == 0)
            return script;

        ret.append(script.substring(pos));
        return ret.toString();
    }

    private GuidPathTranslator() {
    }
}
