/*
 * Defines how a dropped file list is applied to a text component. canDrop says whether a drop is
 * accepted, and handleDrop applies it and returns whether it succeeded. Each of the four shared
 * constants accepts drops on any component but acts only when exactly one file is dropped,
 * returning false for empty or multi-file lists. The INSERT variants add the absolute path or bare
 * name at the caret, while the SET variants replace the whole text.
 */
package org.alrania.ui.widget.text;

import java.io.File;
import java.util.List;

import javax.swing.text.JTextComponent;

public interface FileDropStrategy
{
  boolean canDrop(JTextComponent text);
  
  boolean handleDrop(JTextComponent text, List<File> files);
  
  FileDropStrategy INSERT_FULL_PATH = new FileDropStrategy()
  {
    @Override
    public boolean canDrop(JTextComponent text)
    {
      return true;
    }
    
    @Override
    public boolean handleDrop(JTextComponent text, List<File> files)
    {
      if (files.size() == 1)
      {
        String filename = files.get(0).getAbsolutePath();
        // Returns the insertion result, so a failed insert reports false.
        return DropStrategyUtils.insertAtCursor(text, filename);
      }
      
      return false;
    }
  };
  
  FileDropStrategy INSERT_NAME = new FileDropStrategy()
  {
    @Override
    public boolean canDrop(JTextComponent text)
    {
      return true;
    }
    
    @Override
    public boolean handleDrop(JTextComponent text, List<File> files)
    {
      if (files.size() == 1)
      {
        String filename = files.get(0).getName();
        return DropStrategyUtils.insertAtCursor(text, filename);
      }
      
      return false;
    }
  };
  
  FileDropStrategy SET_FULL_PATH = new FileDropStrategy()
  {
    @Override
    public boolean canDrop(JTextComponent text)
    {
      return true;
    }
    
    @Override
    public boolean handleDrop(JTextComponent text, List<File> files)
    {
      if (files.size() == 1)
      {
        String filename = files.get(0).getAbsolutePath();
        // Replaces the existing text entirely, and this branch reports success without any further
        // check.
        text.setText(filename);
        return true;
      }
      
      return false;
    }
  };
  
  FileDropStrategy SET_NAME = new FileDropStrategy()
  {
    @Override
    public boolean canDrop(JTextComponent text)
    {
      return true;
    }
    
    @Override
    public boolean handleDrop(JTextComponent text, List<File> files)
    {
      if (files.size() == 1)
      {
        String filename = files.get(0).getName();
        text.setText(filename);
        return true;
      }
      
      return false;
    }
  };
}
