/*
 * Drives an undo or redo action from the undo service of whichever editor is active. Each time the
 * active editor changes, the old Handler is disposed and a new one is built around that editor's
 * undo service and the activity a subclass picks from it. The Handler listens to the undo service
 * and keeps the action's enabled state and name in step with the activity, and execution is routed
 * through it. When the last editor closes, the handler is dropped and the action is left disabled
 * under its base name.
 */
package org.alrania.application.ui.window.action;

import com.google.common.base.Strings;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.UndoService;
import org.alrania.application.ui.window.editor.UndoServiceListener;
import org.alrania.system.Disposable;

/**
 * Handles undo and redo actions.
 */
abstract class AbstractUndoRedoAction extends ApplicationEditorAction
{
   /**
    * Name shown when the activity offers no representation name, and restored when a handler is
    * disposed.
    */
   private final String baseName;

   /**
    * Null before any editor has become active and after the last editor closes; execute then does
    * nothing.
    */
   private Handler handler;

   protected AbstractUndoRedoAction(ApplicationWindow window, String id, String baseName)
   {
      super(window, id, WindowActionDictionary.DICTIONARY);
      this.baseName= baseName;
   }

   @Override
   public final void execute(ActionEvent event)
   {
      if (handler != null)
      {
         handler.run();
      }
   }

   @Override
   public final void activeEditorChanged(EditorServiceEvent event)
   {
      // Disposing first unhooks the old listener and resets name and enabled state, so the
      // previous editor's undo service can no longer change this action.
      disposeCurrentHandler();
      installNewHandler();
   }

   private void disposeCurrentHandler()
   {
      if (handler != null)
      {
         handler.dispose();
         handler = null;
      }
   }

   private void installNewHandler()
   {
      UndoService undoService= getActiveEditor().getUndoService();
      UndoService.Activity activity= getActivity(undoService);
      handler= new Handler(undoService, activity);
      handler.install();
   }

   /** Returns the object that has the undo or redo operation. */
   protected abstract UndoService.Activity getActivity(UndoService undoService);

   @Override
   public final void editorClosed(EditorServiceEvent event)
   {
      // While other editors remain, the handler is kept for activeEditorChanged to replace.
      boolean noEditorsLeft= getEditorService().getNumberOfEditors() == 0;
      if (noEditorsLeft)
      {
         disposeCurrentHandler();
      }
   }

   private class Handler implements UndoServiceListener, Disposable
   {
      private final UndoService undoService;
      private final UndoService.Activity activity;

      public Handler(UndoService undoService, UndoService.Activity activity)
      {
         this.undoService= undoService;
         this.activity= activity;
      }

      public void install()
      {
         undoService.addListener(this);
         // Brings the action up to date at once, because the listener reports only later changes.
         updateActionState();
      }

      public void updateActionState()
      {
         // For example, with base name "Undo" and representation name "Undo Typing" the action
         // shows "Undo Typing"; a null or empty representation name keeps "Undo".
         String name= baseName;

         if (activity.isAvailable())
         {
            AbstractUndoRedoAction.this.setEnabled(true);
            String representationName= activity.getRepresentationName();
            if (!Strings.isNullOrEmpty(representationName))
            {
               name= representationName;
            }
         }
         else
         {
            AbstractUndoRedoAction.this.setEnabled(false);
         }

         putValue(Action.NAME, name);
      }

      public void run()
      {
         // Checked again here because availability can change between the last state update and
         // the invocation.
         if (activity.isAvailable())
         {
            activity.invoke();
         }
      }

      @Override
      public void dispose()
      {
         AbstractUndoRedoAction.this.setEnabled(false);
         putValue(Action.NAME, baseName);
         undoService.removeListener(this);
      }

      @Override
      public void undoStateChanged()
      {
         updateActionState();
      }
   }
}
