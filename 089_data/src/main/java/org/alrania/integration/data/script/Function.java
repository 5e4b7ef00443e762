package org.alrania.integration.data.script;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.name.Nameable;
import org.alrania.util.version.Version;

/**
 * A function that can be used within a script.
 */
public interface Function extends Nameable {
    /** Since when is this function available at runtime. */
    Version since();

    String getDisplayName();

    String getInsertValue();

    String getFormat();

    /**
     * The argument-count rules a call to this function is checked against.
     */
    FCN getGrammar();

    String getDocumentation();

    boolean isInstanceFunction();

    boolean isReturnArray();

    /**
     * Whether the given project item may be passed to this function.
     */
    boolean acceptsProjectItemAsInput(IntegrationEntity item);

    boolean isHidden();
}
