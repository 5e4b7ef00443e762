/*
 * Lets a widget add itself to the toolbar and then follow the graph selection.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar;

public interface OperationGraphToolbarContribution {

    void contributeTo(OperationGraphToolbar toolbar);

    void selectionChanged(Object[] selection);
}
