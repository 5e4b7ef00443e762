/*
 * Callback that receives the newly selected Source whenever the selection changes.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.integration.data.entity.Source;

public interface OperationSourceListener {

  void sourceSelectionChanged(Source source);
}
