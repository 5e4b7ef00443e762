package org.alrania.application.ui.window.action;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.AboutDialog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.ui.UiProvider;

/**
 * An application action that opens the "About" dialog.
 */
public final class AboutAction extends AbstractApplicationAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.About";

   /**
    * Asked for a provider on every open rather than once here, so each dialog gets whatever the
    * supplier returns at that moment.
    */
   private final Supplier<UiProvider> uiFactory;

   /**
    * Creates an instance.
    *
    * @param uiFactory supplies the UI provider for the dialog
    */
   public AboutAction(Supplier<UiProvider> uiFactory)
   {
      super(ID, WindowActionDictionary.DICTIONARY);
      this.uiFactory= uiFactory;
   }

   @Override
   public Object getValue(String key)
   {
      return super.getValue(key);
   }

   @Override
   public void putValue(String key, Object value)
   {
      super.putValue(key, value);
   }

   @Override
   public void execute(ActionEvent event)
   {
      // Open the dialog later on the event dispatch thread
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            openDialog();
         }
      });
   }

   /**
    * Runs on the event dispatch thread. A new dialog is built on every invocation, and nothing is
    * kept between opens.
    */
   private void openDialog()
   {
      UiProvider provider= uiFactory.get();
      AboutDialog about= new AboutDialog(provider);
      about.display();
   }
}
