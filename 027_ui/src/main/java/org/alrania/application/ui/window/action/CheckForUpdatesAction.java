package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.update.CheckForUpdatesViewProvider;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * An application action that opens the "Check for updates" dialog.
 */
public final class CheckForUpdatesAction extends AbstractApplicationWindowAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.CheckForUpdates";

   /**
    * Given the window at each open rather than holding it itself.
    */
   private final CheckForUpdatesViewProvider viewProvider;

   /**
    * Create an instance.
    *
    * @param window application window of the action
    * @param viewProvider view provider
    */
   public CheckForUpdatesAction(ApplicationWindow window, CheckForUpdatesViewProvider viewProvider)
   {
      super(window, ID, WindowActionDictionary.DICTIONARY);
      this.viewProvider= viewProvider;
   }

   /**
    * Returns at once. The view opens after the events already queued on the event dispatch thread.
    */
   @Override
   public void execute(ActionEvent event)
   {
      // Open the view later on the event dispatch thread
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            checkForUpdates();
         }
      });
   }

   private void checkForUpdates()
   {
      // Runs on the event dispatch thread with the window this action was created with.
      viewProvider.openAndCheck(getWindow());
   }
}
