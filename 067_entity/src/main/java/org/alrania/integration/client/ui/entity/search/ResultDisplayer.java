/*
 * A common view over the search results, whether shown as a list or a table: its component, focus,
 * selected entity and default action.
 */
package org.alrania.integration.client.ui.entity.search;

import javax.swing.JComponent;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.selection.SelectionAction;

interface ResultDisplayer {


    JComponent getDisplayer();
    void requestFocus();

    IntegrationEntity getSelectedEntity();

    void setDefaultAction(SelectionAction action);

}
