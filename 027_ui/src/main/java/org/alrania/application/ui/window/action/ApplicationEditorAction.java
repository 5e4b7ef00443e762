/*
 * Shared base for actions that track an application window's editor service. The constructor
 * caches the service, sets the tool tip from the dictionary entry for the action id, registers the
 * action as a listener and passes the window to setWaitService; dispose unregisters it. The four
 * listener callbacks are empty here, so subclasses override only the events they react to.
 */
package org.alrania.application.ui.window.action;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.EditorServiceListener;

/**
 * Base class for an application action that listens to the editor service
 * of an {@link ApplicationWindow application window}.
 */
public abstract class ApplicationEditorAction extends AbstractApplicationAction implements EditorServiceListener
{
   private final EditorService editorService;

   public ApplicationEditorAction(ApplicationWindow window, String id, ActionDictionary dictionary)
   {
      super(id, dictionary);

      // Kept in a field so dispose unregisters from the same service instance the constructor
      // registered with.
      editorService = window.getEditorService();
      putValue(SHORT_DESCRIPTION, dictionary.getToolTip(id));
      window.getEditorService().addEditorServiceListener(this);
      setWaitService(window);
   }

   @Override
   public final void dispose()
   {
      editorService.removeEditorServiceListener(this);
   }

   protected final EditorService getEditorService()
   {
      return editorService;
   }

   protected final Editor getActiveEditor()
   {
      return editorService.getActiveEditor();
   }

   @Override
   public void activeEditorChanged(EditorServiceEvent event)
   {
   }

   @Override
   public void editorClosed(EditorServiceEvent event)
   {
   }

   @Override
   public void editorOpened(EditorServiceEvent event)
   {
   }

   @Override
   public void dirtyStateChanged(EditorServiceEvent event)
   {
   }
}
