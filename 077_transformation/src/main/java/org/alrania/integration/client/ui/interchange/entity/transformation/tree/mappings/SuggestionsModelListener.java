/*
 * Callbacks from SuggestionsModel: nodesFound receives each added batch, and cleared runs when a
 * new search resets the model.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public interface SuggestionsModelListener {

    void nodesFound(List<Node> nodes);

    void cleared();
}
