/*
 * Names two node expansion modes, NORMAL and MINIMAL, with no behaviour.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public enum NodeExpansionMode {
    NORMAL,
    MINIMAL
}
