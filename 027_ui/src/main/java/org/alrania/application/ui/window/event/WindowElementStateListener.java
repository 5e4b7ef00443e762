/*
 * Callback receiving an element's old and new state sets after a change.
 */
package org.alrania.application.ui.window.event;

import java.util.EventListener;

public interface WindowElementStateListener extends EventListener {

    void stateChanged(WindowElementStateEvent event);
}
