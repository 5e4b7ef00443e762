/*
 * Defines the markers that delimit transform text, arguments and tag literals, plus helpers that
 * wrap text in the transform markers, build quoted tag references for entities and plugin
 * manifests, and detect expressions with nothing between the markers.
 */
package org.alrania.integration.data.script;

import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

public final class ScriptConstants {

    public final static String BEGIN_TRANS = "<trans>";
    public final static int BEGIN_TRANS_LENGTH = BEGIN_TRANS.length();
    public final static String END_TRANS = "</trans>";
    public final static int END_TRANS_LENGTH = END_TRANS.length();

    /**
     * String.matches applies this to the whole input: the opening marker, then only whitespace,
     * then the closing marker.
     */
    private final static String EMPTY_EXPRESSION_PATTERN = BEGIN_TRANS + "\\s*" + END_TRANS;

    /**
     * Equal to wrapInTags("") in multi-line mode, and it matches EMPTY_EXPRESSION_PATTERN.
     */
    public final static String EMPTY_SCRIPT = BEGIN_TRANS + '\n' + '\n' + END_TRANS;

    public static final String ARGUMENT = "<arg>";
    public static final int ARGUMENT_LENGTH = ARGUMENT.length();

    public static final String BEGIN_TAG = "\"" + "<TAG>";
    public static final String END_TAG = "</TAG>" + "\"";

    public static String getProjectItemPath(IntegrationEntity entity) {
        return new EntityPath(entity, false).toString();
    }

    public static String getProjectItemTagString(IntegrationEntity element) {
        return BEGIN_TAG + getProjectItemPath(element) + END_TAG;
    }

    public static String getPluginTagString(PipelinePluginManifest manifest) {
    	// Starts with the same text as BEGIN_TAG, then adds "plugin:" and the manifest name.
    	return "\"" + "<TAG>" + "plugin:" + manifest.getName() + END_TAG;
    }

    public static String wrapInTags(String str) {
        return wrapInTags(str, true);
    }

    public static String wrapInTags(String str, boolean isMultiLine) {
        if (isMultiLine) {
            return BEGIN_TRANS + '\n' + str + '\n' + END_TRANS;
        }
        return BEGIN_TRANS + str + END_TRANS;
    }

    public static boolean isEmptyExpression(String expression) {
        // A null expression throws NullPointerException here; a blank string such as " " is not
        // empty and does not match the pattern, so it gives false.
        if (expression.isEmpty()) {
            return true;
        }
        // Lowercasing lets "<TRANS> </TRANS>" count as empty too.
        return expression.toLowerCase().matches(EMPTY_EXPRESSION_PATTERN);
    }

    private ScriptConstants() {
    }

}
