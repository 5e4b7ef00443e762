/*
 * Callback interface for receiving a DesktopDropEvent about a file dropped onto a Desktop.
 */
package org.alrania.tools.xml.xmlviewer.ui.event;

import java.util.EventListener;

public interface DesktopDropListener extends EventListener {
   
   void fileDroppedOnDesktop(DesktopDropEvent evt);

}
