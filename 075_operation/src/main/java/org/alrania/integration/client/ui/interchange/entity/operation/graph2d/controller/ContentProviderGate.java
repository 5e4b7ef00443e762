package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

/**
 * Lets content providers ask whether one operation node may change. The answer is fetched from the
 * controller on each call, not at construction.
 */
public final class ContentProviderGate {

  private final OperationGraphController controller;
  private final OperationWrapperNode opNode;

  public ContentProviderGate(OperationGraphController controller, OperationWrapperNode opNode) {
    this.controller = controller;
    this.opNode = opNode;
  }

  /**
   * Determines whether a content provider is allowed to provide the values, i.e. whether changes
   * to the operation node are allowed.
   */
  public boolean isOpen() {
    return controller.isChangeAllowed(opNode);
  }
}
