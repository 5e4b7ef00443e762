package org.alrania.ui.util;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * The <code>PopupMenuRequestHandler</code> interface must be implemented by
 * classes that can display a specific popup menu on request.
 * 
 * 
 */
public interface PopupMenuRequestHandler {

    /**
     * Notifies this handler that a popup menu was requested.
     * 
     * @param source
     *            the component on which the popup menu was requested
     * @param e
     *            the incoming mouse event
     * 
     * @return <code>true</code> if the request was handled (that is, the
     *         corresponding menu was shown), <code>false</code> if the request
     *         was not handled
     */
    boolean popupMenuRequested(Component source, MouseEvent e);

}
