/*
 * Moves forward in the editor service's backward-forward stack. Construction and every editor
 * open, close or active-editor change schedule a refresh on the event dispatch thread that
 * re-reads the stack and enables the action only when a next editor exists. execute calls
 * moveForward on the stack captured by the latest refresh.
 */
package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.service.BackwardForwardStack;

/**
 * An application action that moves to the next editor in
 * the {@link BackwardForwardStack backward-forward stack}.
 */
public final class MoveToNextEditorAction extends ApplicationEditorAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.NextEditor";

   /**
    * Assigned only inside the deferred refresh, so it stays null until the first refresh has run.
    */
   private BackwardForwardStack stack;

   public MoveToNextEditorAction(ApplicationWindow window)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      updateStack();
   }

   @Override
   public void execute(ActionEvent event)
   {
      stack.moveForward();
   }

   @Override
   public void editorClosed(EditorServiceEvent event)
   {
      updateStack();
   }

   @Override
   public void editorOpened(EditorServiceEvent event)
   {
      updateStack();
   }

   @Override
   public void activeEditorChanged(EditorServiceEvent event)
   {
      updateStack();
   }

   private void updateStack()
   {
      // Update the stack, tool tip and enabled state later on the event dispatch thread
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            stack= getEditorService().getBackwardForwardStack();

            Editor editor= stack.getNextEditor();
            String toolTip;
            boolean enabled;

            if (editor == null)
            {
               // With no next editor, the dictionary tool tip for this action id is restored and
               // the action is disabled; otherwise an editor titled "Main" yields the tool tip
               // "Forward to Main".
               toolTip= WindowActionDictionary.DICTIONARY.getToolTip(getID());
               enabled= false;
            }
            else
            {
               toolTip= "Forward to " + editor.getTitle();
               enabled= true;
            }

            MoveToNextEditorAction.this.putValue(SHORT_DESCRIPTION, toolTip);
            MoveToNextEditorAction.this.setEnabled(enabled);
         }
      });
   }
}
