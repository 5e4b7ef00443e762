/*
 * Event object pairing the Desktop that received a drop with the file dropped onto it.
 */
package org.alrania.tools.xml.xmlviewer.ui.event;

import java.io.File;
import java.util.EventObject;

import org.alrania.tools.xml.xmlviewer.ui.Desktop;

public class DesktopDropEvent extends EventObject {
   
   private File m_file;

   /**
    * EventObject rejects a null source, but the file is stored as given.
    */
   public DesktopDropEvent(Desktop source, File droppedFile) {
      super(source);
      m_file = droppedFile;
   }
   
   public File getDroppedFile() {
      return m_file;
   }

}
