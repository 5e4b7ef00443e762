/*
 * Offers completions for import statements in the script editor. When the text from the start of
 * the caret's row up to the caret begins with "import ", the rest is matched as a prefix against a
 * fixed list of packages. Each match becomes a token that replaces the typed fragment.
 */
package org.alrania.application.ui.groovy;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;

final class EditorCompletionContext implements CompletionContext {

    private final String[] packages;

    public EditorCompletionContext(String[] packages) {
        this.packages = packages;
    }

    @Override
    public CompletionToken[] getAvailableTokens(Document document, int offset) {
        String fragment = getFragment(document, offset);

        if (fragment != null) {
            // The replaced range runs back from the caret by the fragment's length; for example,
            // fragment "java.ut" at offset 20 covers offsets 13 to 20.
            return createMatchingTokens(
                    getMatchingPackages(fragment), offset - fragment.length(), offset);
        }
        return new CompletionToken[0];
    }

    /**
     * Returns null when the caret is at the start of its row or the row does not begin exactly
     * with "import ", so leading whitespace prevents completion. For example, the row text "import
     * java.ut" with the caret at its end gives "java.ut".
     */
    String getFragment(Document doc, int pos) {
        int row = DocumentUtils.getRowNumber(doc, pos);
        int rowStart = DocumentUtils.getRowStart(doc, row);

        if (pos > rowStart) {
            String rowText = DocumentUtils.getText(doc, rowStart, pos - rowStart);

            String importFragment = "import ";
            if (rowText.startsWith(importFragment)) {
                return StringUtils.substringAfter(rowText, importFragment);
            }
        }
        return null;
    }

    List<String> getMatchingPackages(String fragment) {
        // A caret placed right after "import " offers every package.
        if (fragment.isEmpty()) return Arrays.asList(packages);

        List<String> matchingPackages = Lists.newArrayList();

        char lastChar = fragment.charAt(fragment.length() - 1);
        // A fragment ending in a space or another non-identifier character yields no matches. For
        // example, "java.u" matches "java.util", but "java.util " matches nothing. trim removes
        // extra spaces typed after "import ".
        if (lastChar == '.' || Character.isJavaIdentifierPart(lastChar)) {
            fragment = fragment.trim();
            for (String p : packages) {
                if (p.startsWith(fragment)) {
                    matchingPackages.add(p);
                }
            }
        }
        return matchingPackages;
    }

    private CompletionToken[] createMatchingTokens(
            List<String> packages, int start, int end) {

        List<CompletionToken> tokens = Lists.newArrayList();
        for (String p : packages) {
            tokens.add(new DefaultCompletionToken(p, start, end));
        }
        return tokens.toArray(new CompletionToken[tokens.size()]);
    }

    @Override
    public boolean delete(CompletionToken token) {
        return false;
    }
}
