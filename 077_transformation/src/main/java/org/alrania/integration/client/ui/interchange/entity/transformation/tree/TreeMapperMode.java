/*
 * The two modes of the tree mapper, simple and full.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public enum TreeMapperMode {
    SIMPLE, FULL;
}
