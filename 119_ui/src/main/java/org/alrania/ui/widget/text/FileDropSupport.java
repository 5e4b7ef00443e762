/*
 * Lets a text component accept dropped file lists while keeping its existing transfer behaviour.
 * install records the component's current TransferHandler and replaces it with an inner handler;
 * uninstall puts the recorded one back. The inner handler sends file-list drops to the given
 * FileDropStrategy. Every other import, and all export calls, go to the recorded handler, or to
 * the base TransferHandler when there was none.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Preconditions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

public final class FileDropSupport
{
  //- PRIVATE ATTRIBUTES -----------------------------------------------------------------------------------------------
  
  private final JTextComponent      text;
  private final FileDropStrategy    dropStrategy;
  /**
   * Captured once at construction. uninstall restores this value even if another handler was set
   * on the component in between.
   */
  private final TransferHandler     oldTransferHandler;

  
  //- PUBLIC STATIC OPERATIONS -----------------------------------------------------------------------------------------
  public static FileDropSupport install(JTextComponent text, FileDropStrategy dropStrategy)
  {
    Preconditions.checkNotNull(text, "text");
    Preconditions.checkNotNull(dropStrategy, "dropStrategy");
    
    return new FileDropSupport(text, dropStrategy);
  }
  
  //- PUBLIC OPERATIONS ------------------------------------------------------------------------------------------------
  public void uninstall()
  {
    text.setTransferHandler(oldTransferHandler);
  }

  //- PRIVATE CONSTRUCTORS ---------------------------------------------------------------------------------------------
  private FileDropSupport(JTextComponent text, FileDropStrategy dropStrategy)
  {
    this.text = text;
    this.dropStrategy = dropStrategy;
    // The old handler must be read before the new one is set; otherwise uninstall would have
    // nothing to restore.
    this.oldTransferHandler = text.getTransferHandler();
    
    text.setTransferHandler(new FileDropTransferHandler());
  }
  
  //- PRIVATE OPERATIONS -----------------------------------------------------------------------------------------------
  private class FileDropTransferHandler extends TransferHandler
  {
    @Override
    public boolean canImport(JComponent target, DataFlavor[] flavors)
    {
      // File lists are claimed only for the bound component, and the strategy's canDrop decides.
      // The first file-list flavour found ends the search.
      if (target == text)
      {
        for (DataFlavor flavor : flavors)
        {
          if (flavor.isFlavorJavaFileListType())
            return dropStrategy.canDrop(text);
        }
      }
      
      // Reached when the target is another component or no flavour is a file list, so that data is
      // left to the recorded handler.
      if (oldTransferHandler != null)
        return oldTransferHandler.canImport(target, flavors);
      
      return false;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public boolean importData(JComponent target, Transferable transferable)
    {
      // a file list is handled by the drop strategy
      try
      {
        // Unlike canImport, this does not check the target: any transferable offering a file list
        // goes to the strategy.
        if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
          List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
          boolean imported = dropStrategy.handleDrop(text, files);
          
          // Focus moves to the component only after a successful drop.
          if (imported)
            text.requestFocusInWindow();
          
          return imported;
        }
      }
      catch (UnsupportedFlavorException e)
      {
        // A failure to read the file list ends the import with false; it is not passed on to the
        // recorded handler.
        return false;
      }
      catch (IOException e)
      {
        return false;
      }
      
      if (oldTransferHandler != null)
        return oldTransferHandler.importData(target, transferable);

      return super.importData(target, transferable);
    }

    @Override
    public void exportAsDrag(JComponent target, InputEvent e, int actions)
    {
      // Exports involve no files, so drag and clipboard copy from the component are delegated
      // unchanged to the recorded handler.
      if (oldTransferHandler != null)
        oldTransferHandler.exportAsDrag(target, e, actions);
      else
        super.exportAsDrag(target, e, actions);
    }

    @Override
    public void exportToClipboard(JComponent target, Clipboard clipboard, int actions) throws IllegalStateException
    {
      if (oldTransferHandler != null)
        oldTransferHandler.exportToClipboard(target, clipboard, actions);
      else
        super.exportToClipboard(target, clipboard, actions);
    }

    @Override
    public int getSourceActions(JComponent target)
    {
      if (oldTransferHandler != null)
        return oldTransferHandler.getSourceActions(target);
      
      return super.getSourceActions(target);
    }

    @Override
    public Icon getVisualRepresentation(Transferable transferable)
    {
      if (oldTransferHandler != null)
        return oldTransferHandler.getVisualRepresentation(transferable);
      
      return super.getVisualRepresentation(transferable);
    }
  }
}
