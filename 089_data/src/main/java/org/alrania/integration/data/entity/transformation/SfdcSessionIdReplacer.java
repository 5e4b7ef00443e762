package org.alrania.integration.data.entity.transformation;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

/**
 * Finds the mapping for the session ID header and repoints the connector GUID quoted in its
 * expression to that connector's replacement.
 */
final class SfdcSessionIdReplacer {

    private static final String REGEX = buildRegex();

    private final List<Mapping> mappings;

    private final Transformation tx;

    private final ReferenceReplacementService refReplacementService;

    private static String buildRegex() {
        String p1 = Pattern.quote("__Salesforce.SessionID");
        String p2 = buildGuidRegex();
        // Requires at least one character before the opening quote and after the closing quote. A
        // quoted reference at the very start or end of the expression is therefore not found.
        final String regexPattern = ".+" +
                "\\" + '"' +    // initial quote mark
                p1 + "\\." +    // pattern
                '(' + p2 + ')' +
                "\\" + '"' +    // final quote mark
                ".+";
        return regexPattern;
    }

    private static String buildGuidRegex() {
        String p2 = "[0-9a-fA-F]"; // hex digit
        // The 8-4-4-4-12 hex-digit layout, which is case-insensitive here.
        final String GUID_REGEX = p2+"{8}-"+p2+"{4}-"+p2+"{4}-"+p2+"{4}-"+p2+"{12}";
        return GUID_REGEX;
    }

    public SfdcSessionIdReplacer(Transformation tx, ReferenceReplacementService refReplacementService) {
        this.tx = tx;
        this.refReplacementService = refReplacementService;
        // updateMapList edits this list and then passes it back to setMappings.
        this.mappings = tx.getMappings();
    }

    public void run() {
        final Mapping mapping = findMapping();

        if (mapping == null) {
            return;
        }

        // replaceExpression returns the same instance when nothing changed, which the identity
        // test below relies on.
        Mapping newMapping = replaceExpression(mapping);

        // dirty check: replace mapping if its expression was modified
        if (newMapping != mapping) {
            updateMapList(mapping, newMapping);
        }
    }

    private Mapping findMapping() {
        // Only the first mapping with this target path is processed.
        final NodePath SESSION_ID_PATH = NodePath.of("root$transaction.header$SessionHeader$sessionId$");

        for (Mapping mapping : mappings) {
            if (mapping.getTargetPath().equals(SESSION_ID_PATH)) {
                return mapping;
            }
        }

        return null;
    }

    private Mapping replaceExpression(Mapping mapping) {
        String expression = mapping.getExpression();
        SalesforceConnectorId orgId = extractOrgIdFromSessionIdMapping(expression);

        if (orgId == null) {
            return mapping;
        }

        SalesforceConnector replacement = refReplacementService.getReplacement(
                orgId, SalesforceConnector.class);

        if (replacement == null) {
            return mapping;
        }

        // Every occurrence of the old ID's string form is replaced, not only the matched one.
        String newExpression = expression.replace(orgId.toString(), replacement.getID().toString());
        Mapping result = MappingFactory.newMapping(mapping.getTargetPath(), newExpression);

        return result;
    }

    private void updateMapList(Mapping oldMapping, Mapping newMapping) {
        mappings.remove(oldMapping);
        // The new mapping is appended, so it moves to the end of the list.
        mappings.add(newMapping);
        tx.setMappings(mappings);
    }

    /**
     * Attempts to extract the GUID of the Salesforce organization
     * from an expression matched to the __Salesforce.SessionID
     * variable of a Salesforce service.<br>
     * This is done by looking for a GUID pattern inside an
     * expression of the format:<br>
     * <code>&lt;something&gt;"&lt;prefix&gt;.&lt;guid&gt;"&lt;something&gt;</code>
     *
     * @param sessionIdMappingExpression The expression of the session ID mapping
     *
     * @return The extracted {@link SalesforceConnectorId}, or
     * {@code null} if no match was found
     */
    @VisibleForTesting
    static SalesforceConnectorId extractOrgIdFromSessionIdMapping(String sessionIdMappingExpression) {
        // case-insensitive regex matching
        Matcher m = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE).matcher(sessionIdMappingExpression);

        // The leading ".+" is greedy. If several references appear, the last one followed by a
        // quote and another character is captured.
        if (m.find()) {
            String guid = m.group(1);

            if (guid != null) {
                return new SalesforceConnectorId(guid);
            }
        }

        return null;
    }
}
