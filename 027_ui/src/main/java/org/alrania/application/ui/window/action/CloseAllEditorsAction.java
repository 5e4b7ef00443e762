/*
 * Closes every editor of the window's editor service and is enabled while at least one editor is
 * open. The state is set in the constructor and recomputed on each editor open, close or
 * active-editor change.
 */
package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * An application action that closes all editors.
 */
public final class CloseAllEditorsAction extends ApplicationEditorAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.CloseAll";

   public CloseAllEditorsAction(ApplicationWindow window)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      update();
   }

   @Override
   public void execute(ActionEvent event)
   {
      getEditorService().closeAllEditors();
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
      // Zero open editors disables the action; one or more enables it.
      setEnabled(getEditorService().getNumberOfEditors() > 0);
   }
}
