/*
 * Swing action that calls ObjectSelectionController.refreshObjectList each time it fires. The
 * REFRESH decorator gives it its standard look, and the tooltip text is set after decoration. The
 * controller is checked for null at construction, so a missing controller fails when the action is
 * made, not when the button is pressed.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;

/**
 * Refresh button of an object selection page: asks the controller to fetch the object list from
 * the server again, bypassing the cache.
 */
public final class RefreshListAction extends AbstractAction {

    private final ObjectSelectionController controller;

    public RefreshListAction(ObjectSelectionController controller) {
        this.controller = Preconditions.checkNotNull(controller, "controller");
        ActionDecorators.REFRESH.decorate(this);
        putValue(SHORT_DESCRIPTION, "Refresh the list of available objects");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.refreshObjectList();
    }
}
