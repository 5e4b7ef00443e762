package org.alrania.integration.data.structure.text;

import java.util.Collection;

/**
 * Validates a text structure and reports the issues found.
 */
public interface TextStructureValidator
{
    /**
     * Issues may be fatal or warnings; see ValidationIssue.preventsSave.
     */
    Collection<? extends ValidationIssue> validate();
}
