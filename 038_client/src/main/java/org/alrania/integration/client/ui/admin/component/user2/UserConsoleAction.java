package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;

import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * Additional actions that are displayed via the {@linkplain UserConsoleView}.
 */
public interface UserConsoleAction extends Action {

    /**
     * UserConsoleActions calls setModel and setController on each additional action when the
     * console actions are built.
     */
    void setModel(UserConsoleModel model);
    
    void setController(UserConsoleController controller);
    
    void setOverlayContainer(OverlayContainer overlayContainer);
}
