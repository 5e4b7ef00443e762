/*
 * Closes every open editor except the active one by calling closeOtherEditors on the editor
 * service. It is enabled only when more than one editor is open, recomputed at construction and on
 * each editor open, close or active-editor change.
 */
package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * An application action that closes all editors
 * except for the active editor.
 */
public final class CloseOtherEditorsAction extends ApplicationEditorAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.CloseOthers";

   public CloseOtherEditorsAction(ApplicationWindow window)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      update();
   }

   @Override
   public void execute(ActionEvent event)
   {
      EditorService editorService= getEditorService();
      // Guards execution as well, since with a single editor there is nothing else to close; with
      // three open editors, the two non-active ones are closed.
      if (editorService.getNumberOfEditors() > 1)
      {
         editorService.closeOtherEditors(editorService.getActiveEditor());
      }
   }

   @Override
   public void activeEditorChanged(EditorServiceEvent event)
   {
      update();
   }

   @Override
   public void editorClosed(EditorServiceEvent event)
   {
      update();
   }

   @Override
   public void editorOpened(EditorServiceEvent event)
   {
      update();
   }

   private void update()
   {
      setEnabled(getEditorService().getNumberOfEditors() > 1);
   }
}
