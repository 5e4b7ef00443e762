/*
 * Decides which nodes of a query response mapping tree to hide by building a tree of lower-cased
 * names the query selects. The outer query's fields sit directly under the root, each subquery's
 * fields sit under a child named for its relationship, and dotted fields become nested children.
 * Nodes outside the queried object's records node are never hidden, and nothing is hidden while
 * the tree is empty. Other nodes are hidden unless their lower-cased path relative to that records
 * node is found in the tree. Equality and hashing use the records path and the tree, not the
 * parsed query.
 */
package org.alrania.integration.data.entity.sfquery;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alrania.integration.client.sfdc.data.SoqlObject;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.mapping.PathSeparator;

/**
 * Helper for determining which query response fields should be hidden.
 *
 */
public final class QueryResponseMappingTreeFilter implements MappingTreeNodePathFilter {

    /**
     * Records node of the queried object, for example
     * root$transaction.response$body$queryResponse$result$records.Account.
     */
    private final NodePath parentPath;
    private final ParsedQuery queryInfo;

    /**
     * Its root has an empty name; each child name is a lower-cased field name, relationship name
     * or dotted segment.
     */
    private final Tree visiblePaths;

    public QueryResponseMappingTreeFilter(ParsedQuery queryInfo) {
        Preconditions.checkArgument(queryInfo.isValid(), "Invalid query");

        this.queryInfo = queryInfo;
        this.visiblePaths = new Tree(""); // root - empty name
        this.parentPath = createParentPath(queryInfo.getObjectName());
        // Runs last, because building fills the visiblePaths tree created above.
        buildTreeOfVisiblePaths(queryInfo);
    }

    /**
     * Parses the query text here and takes the object name for the records node from the
     * SoqlObject's local name, not from the parsed query; this constructor does not call isValid
     * on the result.
     */
    public QueryResponseMappingTreeFilter(SoqlObject query) {
        this.visiblePaths = new Tree("");
        this.parentPath = createParentPath(query.getObjectName().getLocalName());
        this.queryInfo = SoqlParserFactory.newParser().parse(query.getQueryString());
        buildTreeOfVisiblePaths(queryInfo);
    }

    private NodePath createParentPath(String objectName) {
        String parentPathString = "root$transaction.response$body$queryResponse$result$records." + objectName;
        return new NodePath(parentPathString);
    }

    private void buildTreeOfVisiblePaths(ParsedQuery outermostQuery) {
        // A query without field information leaves the tree empty, and isHidden then shows
        // everything.
        if (!outermostQuery.hasFieldInfo()) {
            return;
        }
        addFieldNamesToTree(outermostQuery, visiblePaths); // outermost query fields are direct children of the root
        for (ParsedQuery subQuery : outermostQuery.getSubQueries()) {
            String relationName = subQuery.getObjectName();
            String outerObjectName = outermostQuery.getObjectName();
            // For example, outer object Account with subquery object Account.Contacts gives the
            // child contacts; a subquery name without that prefix is used whole.
            relationName = StringUtils.removeStart(relationName, outerObjectName + "."); // use relationship name, not object name
            Tree subTree = visiblePaths.addChild(relationName.toLowerCase());
            addFieldNamesToTree(subQuery, subTree);
        }
    }

    private static void addFieldNamesToTree(ParsedQuery query, Tree tree) {
        for (String fieldName : query.getFieldNames()) {
            // Lower-cased because isHidden also lower-cases the path it tests, so matching ignores
            // case.
            fieldName = query.getFieldNameWithoutObjectQualifier(fieldName).toLowerCase();
            String sep = ".";
            // For example, owner.name adds owner, then name below it; addChild reuses existing
            // nodes, so owner.name and owner.email share one owner node.
            if (fieldName.contains(sep)) { // is this a field on a subobject?
                Tree subTree = tree;
                for (String field : Splitter.on(sep).split(fieldName)) {
                    subTree = subTree.addChild(field);
                }
            } else {
                tree.addChild(fieldName);
            }
        }
    }

    @Override
    public boolean isHidden(String nodePath) {
        if (visiblePaths.isEmpty()) {
            return false; // no fields in query -> everything visible (including wildcard)
        }
        // Traced for a node ending records.Account$Owner$Name: the relative path is owner$name,
        // which splits into [owner, name] and is shown only if owner has a name child. The
        // intermediate node owner stays visible too.
        NodePath testPath = new NodePath(nodePath);
        if (!parentPath.isAncestorOf(testPath)) {
            return false; // not in a record -> always visible
        }
        List<String> relativePath = Lists.newArrayList(PathSeparator.split(pathFromParent(testPath)));
        return !visiblePaths.containsPath(relativePath);
    }

    private String pathFromParent(NodePath testPath) {
        String relativePath = testPath.pathWithoutBrackets();
        // Cuts off as many characters as the parent path has, which assumes the ancestor check
        // above means the bracket-free path starts with that text.
        relativePath = relativePath.substring(parentPath.path.length()).toLowerCase(); // as soon as we see a field
                                                                                       // name, query fields are
                                                                                       // case-insensitive
        relativePath = PathSeparator.removeLeading(relativePath); // remove initial . or $
        return relativePath;
    }

    /**
     * Because names are lower-cased, two filters for the same object whose queries select the same
     * fields in different letter case are equal and hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(parentPath, visiblePaths);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof QueryResponseMappingTreeFilter)) {
            return false;
        }
        QueryResponseMappingTreeFilter that = (QueryResponseMappingTreeFilter) obj;
        return parentPath.equals(that.parentPath) && visiblePaths.equals(that.visiblePaths);
    }

    private static class Tree {

        /**
         * Used only by equals, hashCode and toString; lookups go through the keys of the parent's
         * children map.
         */
        private final String name;
        private final Map<String, Tree> children = Maps.newHashMap();

        public Tree(String name) {
            this.name = name;
        }

        public boolean isEmpty() {
            return children.isEmpty();
        }

        /**
         * Returns the existing child when the name is already present, so adding a name twice
         * keeps one node and its subtree.
         */
        public Tree addChild(String childName) {
            Tree child = children.get(childName);
            if (child == null) {
                child = new Tree(childName);
                children.put(childName, child);
            }
            return child;
        }

        /**
         * Walks one segment per level and returns true once the last segment matches a child, so a
         * prefix such as [owner] is contained when owner.name was added. An empty path is never
         * contained, and a path longer than the stored branch is not contained.
         */
        public boolean containsPath(List<String> path) {
            if (path.isEmpty()) {
                return false;
            }
            Tree matchingChild = children.get(path.get(0));
            if (matchingChild == null) {
                return false;
            }
            return path.size() == 1 ? true : matchingChild.containsPath(path.subList(1, path.size()));
        }

        /**
         * Recurses through the children map, so equality and hashing compare whole subtrees by
         * name and shape.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(name, children);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Tree)) {
                return false;
            }
            Tree that = (Tree) obj;
            return name.equals(that.name) && children.equals(that.children);
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this).add("name", name).add("children", children).toString();
        }
    }

}
