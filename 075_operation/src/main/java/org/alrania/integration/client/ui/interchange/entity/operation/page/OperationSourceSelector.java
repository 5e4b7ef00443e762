/*
 * Provides the currently selected Source and lets listeners subscribe to selection changes.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.integration.data.entity.Source;

public interface OperationSourceSelector {

  Source getSelectedSource();

  void addSourceListener(OperationSourceListener listener);
}
