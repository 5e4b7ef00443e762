package com.alrania.integration.client.ui.sfdc.query.wizard;

import org.alrania.integration.data.entity.Transformation;

/**
 * QueryTarget: The target structures supported by the Query Wizard.
 */
interface QueryTarget {
    /**
     * Writes the chosen target structure into the given transformation, and for some targets the
     * target id too.
     */
    void applyTo(Transformation tx);
}
