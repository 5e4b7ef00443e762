package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.delegator.NoRegisteredDelegateException;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * Base class for an application action associated with an application
 * window.
 */
public abstract class AbstractApplicationWindowAction extends AbstractApplicationAction
{
   /**
    * Fixed at construction; every delegation goes through this window's delegator.
    */
   private final ApplicationWindow window;

   /**
    * Creates an instance.
    *
    * @param window application window
    * @param id the action unique identifier
    * @param dictionary the dictionary from which the action properties
    *           (name, icon, tool tip, etc.) will be retrieved
    */
   public AbstractApplicationWindowAction(ApplicationWindow window, String id, ActionDictionary dictionary)
   {
      super(id, dictionary);
      this.window= window;
   }

   /**
    * Returns the application window with which this action
    * has been created.
    */
   protected final ApplicationWindow getWindow()
   {
      return window;
   }

   /**
    * Asks the window's action delegator about this action's ID each time. Nothing is cached.
    */
   protected final boolean isDelegated()
   {
      return window.getActionDelegator().isDelegated(getID());
   }

   /**
    * Forwards the current action to the action delegate
    *
    * @param event the action event originating from the Swing framework
    */
   protected final void delegate(ActionEvent event)
   {
      // A missing delegate is logged as a configuration problem instead of being thrown, so the
      // triggering UI event completes normally.
      try
      {
         window.getActionDelegator().delegate(this, event);
      }
      catch (NoRegisteredDelegateException e)
      {
         ErrorLog.attention(getClass(), "Application configuration error", e);
      }
   }
}
