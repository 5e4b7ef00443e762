/*
 * Static helper that completes a node path typed after a command prefix, against a given tree, and
 * returns only what remains to be typed.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodePathCompleter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

final class NodePathUtils {
    private NodePathUtils() {
        // nothing
    }

    /**
     * The prefix's length is used only to cut the buffer, so the buffer must start with it. For
     * example, buffer "map ab" with prefix "map " completes "ab", then passes the result through
     * Completion.substring(2). An empty path yields null.
     */
    public static NodePathCompleter.Completion completePath(TreeComponent tree,
            String buffer, String prefix) {
        final String node = buffer.substring(prefix.length());
        if (node.isEmpty()) {
            return null;
        }

        final NodePathCompleter completer = new NodePathCompleter(tree);
        final NodePathCompleter.Completion completion = completer.complete(node);
        return (completion == null) ? null : completion.substring(node.length());
    }
}
