/*
 * A UI provider that lets the user choose exportable properties, exposing the ordered choice and
 * notifying selection listeners.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionListener;

public interface ExportablePropertySelector extends UiProvider {

    OrderedSelection getSelection();

    void addSelectionListener(SelectionListener listener);

    void dispose();
}
