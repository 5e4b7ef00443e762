/*
 * Completes a partly typed node path against the mapping tree, with '.' or '$' separating
 * segments. complete splits the path and collects candidate nodes whose names start with the last
 * segment. It turns a single candidate into its full name plus a separator, and several candidates
 * into their longest shared start. Lookups begin at the tree root held by the base class. A lone
 * segment is searched at any depth, while earlier segments of a longer path must match node names
 * exactly.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.lang.KongaStringUtils;

public final class NodePathCompleter extends AbstractNodePathQuery {

    /**
     * Result of a completion: the text to show, and whether it came from several candidates, in
     * which case no separator is appended.
     */
    public static final class Completion {

        public final String value;
        public final boolean multiMatch;

        private Completion(String value, boolean multiMatch) {
            this.value = value;
            this.multiMatch = multiMatch;
        }

        /**
         * Returns a copy whose value drops the first beginIndex characters and keeps the
         * multi-match flag.
         */
        public Completion substring(int beginIndex) {
            return new Completion(value.substring(beginIndex), multiMatch);
        }
    }

    public NodePathCompleter(TreeComponent tree) {
        super(tree);
    }

    /**
     * Returns null when the tree is empty, the path is empty or nothing matches; otherwise returns
     * the completed path.
     */
    public Completion complete(String path) {
        if (isEmpty()) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }

        // A path made only of separators, such as ".", splits into no parts because split drops
        // trailing empty strings.
        String[] parts = path.split("\\.|\\$");
        if (parts.length == 0) {
            return null;
        }
        List<Node> candidates = getCandidates(parts);

        if (candidates != null) {
            return complete(path, parts, candidates);
        }

        // special handling for "_flat_"
        if ("_flat_".startsWith(path) && !path.equals("_flat_")) {
            // Reached only when no node matched: a strict prefix such as "_fl" completes to the
            // whole keyword, while the full keyword yields null.
            return new Completion("_flat_", false);
        }

        return null;
    }

    private List<Node> getCandidates(String[] parts) {
        List<Node> candidates = null;

        if (parts.length == 1) {
            candidates = findMatchingDescendants(tree.m_root, parts[0]);
        }
        else {
            candidates = collectMultiPartCandidates(parts);
        }

        return candidates;
    }

    /**
     * If any direct children of root start with the fragment, all of them are returned. Otherwise
     * each child is searched recursively in order, and the first subtree with any match wins.
     */
    private static List<Node> findMatchingDescendants(Node root, String fragment) {
        List<Node> matchingChildren = collectMatchingChildren(root, fragment);
        if (matchingChildren != null) {
            return matchingChildren;
        }

        for (Node child : root.getChildren()) {
            List<Node> matchingDescendants = findMatchingDescendants(child, fragment);
            if (matchingDescendants != null) {
                return matchingDescendants;
            }
        }

        return null;
    }

    private static List<Node> collectMatchingChildren(Node root, String fragment) {
        List<Node> candidates = null;
        for (Node child : root.getChildren()) {
            if (getName(child).startsWith(fragment)) {
                if (candidates == null) {
                    candidates = Lists.newArrayList();
                }
                candidates.add(child);
            }
        }
        return candidates;
    }

    /**
     * For "A.B.c": A is the first node anywhere in the tree named exactly A, B must be a direct
     * child of A named exactly B, and c is matched as a prefix among B's children.
     */
    private List<Node> collectMultiPartCandidates(String[] parts) {
        Node root = findDescendant(tree.m_root, parts[0]);
        if (root == null) {
            return null;
        }

        for (int i = 1; i < parts.length - 1; i++) {
            root = findChild(root, parts[i]);
            if (root == null) {
                return null;
            }
        }

        return collectMatchingChildren(root, parts[parts.length - 1]);
    }

    /**
     * Pre-order search: root is checked before its children, so the first exact match in tree
     * order is returned.
     */
    private static Node findDescendant(Node root, String name) {
        if (getName(root).equals(name)) {
            return root;
        }

        for (Node child : root.getChildren()) {
            Node found = findDescendant(child, name);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    private static Node findChild(Node root, String name) {
        for (Node child : root.getChildren()) {
            if (getName(child).equals(name)) {
                return child;
            }
        }
        return null;
    }

    private Completion complete(String path, String[] parts, List<Node> candidates) {
        String lastFragment = parts[parts.length - 1];
        switch (candidates.size()) {
            case 0:
                return null;

            case 1:
                return completeSingleNode(path, lastFragment, candidates);

            default:
                return completeMultipleNodes(path, lastFragment, candidates);
        }
    }

    /**
     * With path "Order.Cu" and the single candidate Customer, "stomer" is appended. A folder then
     * gets "." if it is a loop node and "$" otherwise, giving for example "Order.Customer$".
     * Returns null when the name is no longer than the fragment.
     */
    private static Completion completeSingleNode(String path, String lastFragment,
            List<Node> candidates) {
        Node node = candidates.get(0);
        String completion = getName(node);
        if (completion.length() > lastFragment.length()) {
            String value = path + completion.substring(lastFragment.length());
            if (node.isFolder()) {
                if (node.isLoopNode()) {
                    value += ".";
                }
                else {
                    value += "$";
                }
            }
            
            return new Completion(value, false);
        }
        else {
            return null;
        }
    }

    /**
     * With fragment "Cust" and candidates CustomerId and CustomerName, the common start "Customer"
     * appends "omer", and the result is flagged multi-match.
     */
    private static Completion completeMultipleNodes(String path, String lastPart,
            List<Node> candidates) {
        
        List<String> names = Lists.newArrayList();
        for (Node node : candidates) {
            names.add(getName(node));
        }

        String completion = KongaStringUtils.findLongestCommonStartFragment(names, false);
        if (completion.length() > lastPart.length()) {
            String value = path + completion.substring(lastPart.length());
            return new Completion(value, true);
        }
        else {
            return null;
        }
    }
}
