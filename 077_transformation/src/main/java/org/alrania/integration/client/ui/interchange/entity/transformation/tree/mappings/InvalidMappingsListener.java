/*
 * Callback for changes to a tree mapper's invalid mappings; it receives the mapper and an array
 * holding every current invalid mapping, not just the ones that changed.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.structure.mapping.InvalidMapping;

public interface InvalidMappingsListener {

    public void invalidMappingsChanged(TreeMapper treeMapper, InvalidMapping[] currentMappings);
}
