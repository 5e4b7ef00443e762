/*
 * Holds one immutable set of search inputs (the text, the kind of node to look for and the
 * direction) so that a later search can be compared with the previous one. Equality ignores the
 * case of the text, so changing only the case still counts as the same search.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.search;

import com.google.common.base.Preconditions;

import org.alrania.ui.util.find.SearchDirection;

final class NodeSearchParameters {

  public NodeSearchParameters(String searchString, NodeSearchType nodeType,
      SearchDirection direction) {
    Preconditions.checkNotNull(searchString, "searchString");
    Preconditions.checkNotNull(nodeType, "nodeType");
    Preconditions.checkNotNull(direction, "direction");

    this.searchString = searchString;
    // The text is lowercased once here because matching compares it against lowercased node text
    // and data.
    searchString_lowercase = searchString.toLowerCase();
    this.nodeType = nodeType;
    this.direction = direction;
  }

  public String getSearchString() {
    return searchString;
  }

  public String getSearchString_lowercase() {
    return searchString_lowercase;
  }

  public NodeSearchType getNodeType() {
    return nodeType;
  }

  public SearchDirection getDirection() {
    return direction;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
  
    if (object instanceof NodeSearchParameters) {
      return equals((NodeSearchParameters) object);
    }

    return false;
  }

  private boolean equals(NodeSearchParameters that) {
    // Text compares without regard to case, so "Name" and "NAME" with the same type and direction
    // are equal.
    return searchString.equalsIgnoreCase(that.searchString) &&
           nodeType == that.nodeType &&
           direction == that.direction;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    // The lowercased text is hashed so that values equals treats as equal also get the same hash.
    hash = 31 * hash + searchString.toLowerCase().hashCode();
    hash = 31 * hash + nodeType.hashCode();
    hash = 31 * hash + direction.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "direction: " + direction + ", nodeType:" + nodeType + ", searchString:" + searchString;
  }

  private final String       searchString;
  private final String       searchString_lowercase;
  private final NodeSearchType nodeType;
  private final SearchDirection direction;
}
