/*
 * Callback an operation node uses to get its popup menus and to ask for expansion or collapse.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

public interface OperationNodeController {

	OperationNodeMenuProvider getMenuProvider();

	void expandNode(OperationWrapperNode node);

	void collapseNode(OperationWrapperNode node);
}
