package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.delegator.NoRegisteredDelegateException;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * Base class for an application action that delegates its functionality
 * to another object.
 */
public class DelegatingWindowAction extends AbstractApplicationWindowAction
{
   /**
    * Creates an instance and registers it with the action delegator of the window.
    *
    * @param window application window
    * @param id the action unique identifier within the application
    * @param dictionary the dictionary from which the action properties
    *           (name, icon, tool tip, etc.) will be retrieved
    */
   public DelegatingWindowAction(ApplicationWindow window, String id, ActionDictionary dictionary)
   {
      super(window, id, dictionary);
      // Registers in the constructor, so the delegator receives this action before any subclass
      // constructor has finished.
      window.getActionDelegator().registerAction(this);
   }

   @Override
   public final void execute(ActionEvent event)
   {
      // A missing handler is logged with the action ID instead of being thrown to the caller.
      try
      {
         getWindow().getActionDelegator().delegate(this, event);
      }
      catch (NoRegisteredDelegateException e)
      {
         String message= "Configuration error: No action handler has been registered for the action with ID = [" + getID() + "].";
         ErrorLog.attention(getClass(), message, e);
      }
   }
}
