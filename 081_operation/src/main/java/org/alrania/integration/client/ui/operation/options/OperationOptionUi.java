/*
 * Contract for option editors: build the operation option from the UI and register fields as
 * change sources.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.integration.data.entity.operation.options.OperationOption;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;

public interface OperationOptionUi extends UiProvider {

    public OperationOption getDefinedOption();

    public void registerAsChangeSource(InputPanel inputPanel);
}
