/*
 * Opens the XML file that stores one integration entity, fixed at construction, in the
 * application's XML viewer. The file is found through the project persistor of the entity's
 * managed project, and only a file-based persistor yields a file. When the persistor is not
 * file-based, or the file does not exist on disk, the action ends silently.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.widget.XmlFileViewer;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.FileBasedProjectPersistor;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ViewEntityXmlAction extends AbstractApplicationAction {

   public static final String ID = "action.ic.ViewXml";
   
   private final ApplicationWindow appWin;
   private final IntegrationEntity item;
   
   public ViewEntityXmlAction(ApplicationWindow appWin, IntegrationEntity item) {
      super(ID, InterchangeActionDictionary.DICTIONARY);
      this.appWin = appWin;
      this.item = item;
      // Enabled from construction; nothing in this class changes that later.
      setEnabled(true);
   }
   
   public void execute(ActionEvent e) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            openXml();
         }
      });
   }
   
   private void openXml() {
      File file = getXmlFile(item);
      // Both a persistor that is not file-based and a file absent from disk end here without any
      // message.
      if (file == null || ! file.exists()) {
         return;
      }
      XmlFileViewer.getViewer(appWin).viewFile(file);
   }
   
   private File getXmlFile(IntegrationEntity node) {
      ProjectPersistor persistor =
            ProjectUtils.getManagedProject(node).getProjectPersistor();
      if (persistor instanceof FileBasedProjectPersistor) {
         FileBasedProjectPersistor fileBasedPersistor =
               (FileBasedProjectPersistor) persistor;
         return fileBasedPersistor.getFile(node);
      }
      
      return null;
   }
}
