/*
 * Opens the "Getting Started" page in the editor service, reusing an open editor that has the page
 * factory's id and creating a new page otherwise. It is a plain Swing action that sets its small,
 * medium and large icons itself and takes its enabled state from factory support at construction.
 * The work runs later on the event dispatch thread.
 */
package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.GettingStartedPageFactory;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;

/**
 * An application action that opens the "Getting Started" page.
 */
public final class OpenGettingStartedPageAction extends AbstractAction
{
   private final EditorService editorService;
   private final GettingStartedPageFactory pageFactory;

   public OpenGettingStartedPageAction(EditorService editorService, GettingStartedPageFactory pageFactory)
   {
      super("&Getting Started", CommonIcons.GETTING_STARTED_16);

      this.editorService= editorService;
      this.pageFactory= pageFactory;

      putValue("KongaMediumIconKey", CommonIcons.GETTING_STARTED_24);
      putValue(LARGE_ICON_KEY, CommonIcons.GETTING_STARTED_32);

      setEnabled(pageFactory.isSupported());
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            openPage();
         }
      });
   }

   private void openPage()
   {
      // Rechecked here because support is read only once, for the enabled state in the
      // constructor.
      if (!pageFactory.isSupported())
      {
         return;
      }

      Editor editor= findOpenPage();
      if (editor == null)
      {
         editor= pageFactory.newGettingStartedPage();
      }

      editorService.openEditor(editor);
   }

   private Editor findOpenPage()
   {
      final String id= pageFactory.getId();

      for (Editor editor : editorService.getOpenEditors())
      {
         // Matching by id keeps a second trigger from creating a duplicate page; the existing
         // editor is passed to openEditor instead.
         if (editor.getId().equals(id))
         {
            return editor;
         }
      }
      return null;
   }
}
