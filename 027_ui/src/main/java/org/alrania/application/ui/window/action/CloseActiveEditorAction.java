/*
 * Closes the active editor and is enabled only while the editor service reports an active editor.
 * The enabled state is set once in the constructor and recomputed from the event's source service
 * whenever an editor opens, closes or becomes active.
 */
package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * An application action to close the active editor.
 */
public final class CloseActiveEditorAction extends ApplicationEditorAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.Close";

   public CloseActiveEditorAction(ApplicationWindow window)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      // Sets the initial state, since no editor event has fired yet when the action is created.
      update(window.getEditorService());
   }

   @Override
   public void execute(ActionEvent event)
   {
      closeActiveEditor();
   }

   private void closeActiveEditor()
   {
      // Looked up at execution time rather than cached, so the editor closed is the one active
      // when the action is triggered.
      Editor editor= getEditorService().getActiveEditor();
      if (editor != null)
      {
         closeEditor(editor);
      }
   }

   private void closeEditor(Editor editor)
   {
      try
      {
         // Any exception from closing is logged together with the editor title and not rethrown,
         // so it does not propagate out of the action.
         editor.close();
      }
      catch (Exception e)
      {
         ErrorLog.log(getClass(), "An unexpected error occurred while closing the editor \"" + editor.getTitle() + "\".", e);
      }
   }

   @Override
   public void editorClosed(EditorServiceEvent event)
   {
      update(event.getSource());
   }

   @Override
   public void editorOpened(EditorServiceEvent event)
   {
      update(event.getSource());
   }

   @Override
   public void activeEditorChanged(EditorServiceEvent event)
   {
      update(event.getSource());
   }

   private void update(EditorService editorService)
   {
      setEnabled(editorService.getActiveEditor() != null);
   }
}
