/*
 * Thrown when a preferences page is added at a path another page already holds.
 */
package org.alrania.application.ui.prefs;

import java.util.Arrays;

final class DuplicateNodeException extends RuntimeException
{
    public DuplicateNodeException(String[] path)
    {
        super("Duplicate preferences node path: " +
            Arrays.toString(path));
    }
}
