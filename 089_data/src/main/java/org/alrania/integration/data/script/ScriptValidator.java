package org.alrania.integration.data.script;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for validating scripts, which allows you to optionally provide
 * data element information for verification that all references in the
 * expression exist
 */
public final class ScriptValidator  {

    /**
     * Until a container is set, every data element reference counts as undefined, since EMPTY
     * contains nothing.
     */
    private SourceDataElementContainer sourceDEs = SourceDataElementContainer.EMPTY;

    public ScriptValidator() {
    }

    public void setSourceDataElementContainer(SourceDataElementContainer sourceDEs) {
        Preconditions.checkNotNull(sourceDEs, "sourceDEs");
        this.sourceDEs = sourceDEs;
    }

    /** Performs a quick check of the script to find obvious errors */
    public ScriptStatus validate(String transform) {
        // Null, empty or whitespace-only scripts give only a warning, not an invalid status.
        if (StringUtils.isBlank(transform)) {
            return ScriptStatus.warning("The script is empty");
        }
        Transform t = new Transform();
        t.setSourceDataElementContainer(sourceDEs);
        // A null token list is treated as a parse failure.
        List tokens = t.getRpnTokenVector(transform);
        if (tokens != null) {
            return validate(tokens);
        }
        // Falls back to a generic message when the parser left no error behind.
        String errMsg = "Unknown error";
        if (t.m_err != null) {
            errMsg = t.m_err.getFormattedErrorMessage();
        }
        return ScriptStatus.invalid(errMsg);
    }

    /**
     * Validates the tokens in the transform and checks that any DE references
     * exist among the source data elements
     */
    public ScriptStatus validate(List<Transform.Token> tokens) {
        // 405 selects the kind of data element references to collect
        Set<String> referencedDEs = new HashSet<String>(Transform.getDEVector(tokens, 405));

        // The set reports each undefined name once. Names appear in hash order, not script order,
        // e.g. "Undefined token: a,b".
        if (!referencedDEs.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String name : referencedDEs) {
                if (!sourceDEs.contains(name)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(name);
                }
            }
            if (builder.length() > 0) {
                return ScriptStatus.invalid("Undefined token: " + builder);
            }
        }
        return ScriptStatus.VALID;
    }

}
