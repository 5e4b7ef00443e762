package org.alrania.application.ui.window.action;

import java.io.File;

import org.alrania.application.Application;

/**
 * An application action that opens the application folder.
 */
public final class OpenApplicationFolderAction extends OpenLocalFolderAction
{
   /** The action unique identifier within the application. */
   public static final String ID= "action.OpenAppDir";

   public OpenApplicationFolderAction()
   {
      super(ID, WindowActionDictionary.DICTIONARY);
   }

   @Override
   protected File getFolderToOpen()
   {
      // Read on every call rather than stored when the action is created.
      return Application.getApplicationDirectory().getLocation();
   }
}
