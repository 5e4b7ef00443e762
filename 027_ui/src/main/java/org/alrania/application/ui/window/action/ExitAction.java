package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.action.AbstractApplicationAction;

/**
 * An application action that asks the application to exit.
 */
public class ExitAction extends AbstractApplicationAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.Exit";

   public ExitAction()
   {
      super(ID, WindowActionDictionary.DICTIONARY);
   }

   @Override
   public void execute(ActionEvent event)
   {
      // Exit later on the event dispatch thread
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            Application.exit();
         }
      });
   }
}
