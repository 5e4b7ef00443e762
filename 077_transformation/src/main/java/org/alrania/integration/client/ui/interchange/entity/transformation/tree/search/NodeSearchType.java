package org.alrania.integration.client.ui.interchange.entity.transformation.tree.search;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;

/**
 * toString supplies the localized label from TreeStrings instead of the constant name.
 */
enum NodeSearchType {
  /** Search for the data elements on the left / right tree. **/
  DATA_ELEMENTS,

  /** Search for the data elements and folders on the left / right tree. **/
  DATA_ELEMENTS_AND_FOLDERS,

  /** Search for the data elements on the left / right tree that are mapped. **/
  MAPPED_DATA_ELEMENTS,

  /** Search for the individual data node values on the left / right tree. **/
  DATA_NODES;

  @Override
  public String toString() {
    switch (this) {
      case DATA_ELEMENTS:
        return TreeStrings.get("Search.NodeType.DataElements");
      case DATA_ELEMENTS_AND_FOLDERS:
        return TreeStrings.get("Search.NodeType.DataElementsAndFolders");
      case MAPPED_DATA_ELEMENTS:
        return TreeStrings.get("Search.NodeType.MappedDataElements");
      case DATA_NODES:
        return TreeStrings.get("Search.NodeType.DataNodes");
    }

    // Reached only if a constant is added without a matching case above.
    throw new AssertionError();
  }
}
