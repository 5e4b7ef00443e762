package org.alrania.integration.data.script;

import org.alrania.util.version.Version;

/**
 * A group of {@link Function}s.
 */
public interface FunctionCategory {
    String getName();

    /** Since when is this category available at runtime. */
    Version since();

    /**
     * The functions grouped under this category.
     */
    Iterable<Function> getFunctions();
}
