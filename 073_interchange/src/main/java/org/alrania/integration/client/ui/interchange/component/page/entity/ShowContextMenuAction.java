/*
 * Binds the context menu key on an entity page to an action that opens the page's context menu.
 * install maps the key in the main panel's ancestor-of-focused-component input map to this class's
 * name and puts the action under that name in the action map; uninstall removes both.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;

import org.alrania.ui.util.KeyUtils;

final class ShowContextMenuAction extends AbstractAction {

    private static final String KEY = ShowContextMenuAction.class.getName();

    static public ShowContextMenuAction install(IntegrationEntityPage page) {

        ShowContextMenuAction action = new ShowContextMenuAction( page );

        page.getMainPanel().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )
                .put( KeyUtils.CONTEXT_MENU, KEY );

        page.getMainPanel().getActionMap().put( KEY, action );

        return action;
    }

    private final IntegrationEntityPage page;

    private ShowContextMenuAction(IntegrationEntityPage page) {
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A key press carries no pointer location, so a fixed offset of 8,8 is passed.
        page.showContextMenu( 8, 8 );
    }

    public void uninstall() {

        InputMap inputMap = page.getMainPanel().getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

        Object actionID = inputMap.get( KeyUtils.CONTEXT_MENU );
        // The key binding is removed only while it still points to this action's name, so a
        // binding that other code has put on the key is kept.
        if ( KEY.equals( actionID ) ) {
            inputMap.remove( KeyUtils.CONTEXT_MENU );
        }

        page.getMainPanel().getActionMap().remove( KEY );
    }
}
