/*
 * Moves backward in the editor service's backward-forward stack. Construction and every editor
 * open, close or active-editor change schedule a refresh on the event dispatch thread that
 * re-reads the stack and enables the action only when a previous editor exists. execute calls
 * moveBackward on the stack captured by the latest refresh.
 */
package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.service.BackwardForwardStack;

/**
 * An application action that moves to the previous editor in
 * the {@link BackwardForwardStack backward-forward stack}.
 */
public final class MoveToPreviousEditorAction extends ApplicationEditorAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.PreviousEditor";

   /**
    * Assigned only inside the deferred refresh, so it stays null until the first refresh has run.
    */
   private BackwardForwardStack stack;

   public MoveToPreviousEditorAction(ApplicationWindow window)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      updateStack();
   }

   @Override
   public void execute(ActionEvent event)
   {
      stack.moveBackward();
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

            Editor editor= stack.getPreviousEditor();
            String toolTip;
            boolean enabled;

            if (editor == null)
            {
               // With no previous editor, the dictionary tool tip for this action id is restored
               // and the action is disabled; otherwise an editor titled "Main" yields the tool tip
               // "Back to Main".
               toolTip= WindowActionDictionary.DICTIONARY.getToolTip(getID());
               enabled= false;
            }
            else
            {
               toolTip= "Back to " + editor.getTitle();
               enabled= true;
            }

            MoveToPreviousEditorAction.this.putValue(SHORT_DESCRIPTION, toolTip);
            MoveToPreviousEditorAction.this.setEnabled(enabled);
         }
      });
   }
}
