/*
 * Collects every hit for one search when constructed, then steps through those hits one call at a
 * time. The constructor walks the tree from its root. For data-node searches it asks each data
 * node to search the loaded document and gathers the items it returns; otherwise it gathers the
 * tree nodes whose display text contains the search text. nextNode moves from the last hit, or
 * from the tree's highlighted node, in the chosen direction. For data-node searches the hit is
 * shown through the tree's displayJbNode and no node is returned.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.search;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.structure.reader.DocReader;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.ui.util.find.SearchDirection;

public final class NodeSearchResult {

  public NodeSearchResult(NodeSearchParameters searchParams, TreeComponent tree) {
    this.searchParams = searchParams;
    this.tree = tree;

    NodeSearchType nodeType = searchParams.getNodeType();
    // Folder hits apply only to DATA_ELEMENTS_AND_FOLDERS, leaf hits to that type and
    // DATA_ELEMENTS, and mapped hits to MAPPED_DATA_ELEMENTS, so DATA_NODES sets none of the three
    // flags.
    isFolder = nodeType == NodeSearchType.DATA_ELEMENTS_AND_FOLDERS;
    isLeaf = nodeType == NodeSearchType.DATA_ELEMENTS || nodeType == NodeSearchType.DATA_ELEMENTS_AND_FOLDERS;
    isMappedLeaf = nodeType == NodeSearchType.MAPPED_DATA_ELEMENTS;
    matchingNodes = Lists.newArrayList();
    findMatchingNodes(searchParams, tree);
  }

  public Node nextNode() {
    return nextNodeImpl(tree.getHighlightedNode());
  }

  private boolean isDown() {
    return searchParams.getDirection() == SearchDirection.DOWN;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private Node nextNodeImpl(Node currentNode) {
    if (searchParams.getNodeType() == NodeSearchType.DATA_NODES) {

      int nodeListSize = matchingNodes.size();

      // determine index of search hit to use
      int index;
      if (currentMatch == null) {
        // not previously searched for a node, start searching
        index = isDown() ? 0 : nodeListSize - 1;
      } else {
        int previous = matchingNodes.indexOf(currentMatch);
        // The index steps one place from the previous item. Past either end it falls outside the
        // list, nothing is shown and currentMatch stays where it was, so pressing again still
        // finds nothing.
        index = isDown() ? previous + 1 : previous - 1;
      }

      if (index >= 0 && index < nodeListSize) {
        currentMatch = (JbNode.SearchDataNodeItem) matchingNodes.get(index);
        tree.displayJbNode(
           currentMatch.getJbNode(), currentMatch.getAttributeNode(), searchParams.getSearchString_lowercase());
      } else {
        // not found
        this.currentNode = null;
      }

    } else {
      // previous user selected node
      this.currentNode = currentNode;

      // Without a selection, the extreme bound lets every node pass the order test, so down picks
      // the first qualifying hit and up picks the last.
      if (currentNode == null) {
        // no node selected, start searching
        order = isDown() ? Integer.MIN_VALUE : Integer.MAX_VALUE;
      } else {
        order = this.currentNode.m_order;
      }

      this.currentNode = null;
      if (matchingNodes.size() > 0) {
        // For example, with orders [2, 4, 7, 9] in the list, all qualifying, and the current node
        // at 5, down returns 7 as the first node above 5, while up keeps 4 as the last node below
        // 5 and stops at 7.
        if (isDown()) {
          // look for next node down
          for (Node node : (List<Node>) (List) matchingNodes) {
            boolean folder = node.isFolder();

            if (node.m_order > order) {
              if ((isFolder && folder) ||
                  (isLeaf && !folder) ||
                  (isMappedLeaf && (node.isSourceUsed() || node.isTargetMapped()))) {
                this.currentNode = node; // found next node, done
                break;
              }
            }
          }
        } else {
          // look for next node up
          for (Node node : (List<Node>) (List) matchingNodes) {
            boolean folder = node.isFolder();

            // The early stop relies on the list holding nodes in ascending m_order.
            if (node.m_order < order) {
              if ((isFolder && folder) ||
                  (isLeaf && !folder) ||
                  (isMappedLeaf && (node.isSourceUsed() || node.isTargetMapped()))) {
                this.currentNode = node; //found, keep looking
              }
            } else {
              // >= order, not found
              break;
            }
          }
        }
      }
    }

    if (this.currentNode == null) {
    }

    return this.currentNode;
  }

  /**
   * Makes a list of matching nodes.
   */
  private void findMatchingNodes(NodeSearchParameters searchParams, TreeComponent tree) {
    findMatchingNodes(searchParams, tree.m_root);
  }

  private void findMatchingNodes(NodeSearchParameters searchParams, Node node) {
    String searchString = searchParams.getSearchString_lowercase();

    if (searchParams.getNodeType() == NodeSearchType.DATA_NODES) {
      // The reader belongs to the tree component; without one the list stays empty and every
      // nextNode call finds nothing.
      DocReader reader = node.getTreeComponent().m_DocReader;
      if (reader == null) {
        // no source doc loaded yet
        return;
      }

      try {
        if (node.m_jbNode != null) {
          JbNode jbNode = node.m_jbNode;
          if (jbNode.isInstance()) {
            jbNode = jbNode.getParent();
          }

          jbNode.doSearch(matchingNodes, searchString, reader);
        } else {
          // reference node, get children
          for (Node childNode : node.getChildren()) {
            findMatchingNodes(searchParams, childNode);
          }
        }
      } catch (IOException e) {
        // An I/O failure while reading the document is rethrown unchecked, so the constructor
        // fails instead of returning a partial result.
        throw new RuntimeException("findMatchingNodes failed.\n" + e);
      }
    } else {
      // search node names
      String displayString = node.getDisplay();
      // This is a substring match on the lowercased display text, collected in pre-order: each
      // node comes before its children.
      if (displayString != null && displayString.toLowerCase().indexOf(searchString) >= 0) {
        matchingNodes.add(node);
      }

      for (Node childNode : node.getChildren()) {
        findMatchingNodes(searchParams, childNode);
      }
    }
  }

  @Override
  public String toString() {
    return currentNode + ", nodeList=" + matchingNodes.toString();
  }

  private final NodeSearchParameters searchParams;
  private final TreeComponent tree;
  private final List<Object>  matchingNodes;

  private Node currentNode;
  private JbNode.SearchDataNodeItem currentMatch;
  private int order;
  private final boolean isFolder;
  private final boolean isLeaf;
  private final boolean isMappedLeaf;
}
