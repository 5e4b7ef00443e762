/*
 * Default factory that hands out this module's own JFileChooser subclass, optionally opened at a
 * given directory.
 */
package org.alrania.ui.widget;

import java.io.File;

import javax.swing.JFileChooser;

public class DefaultFileChooserFactory implements FileChooserFactory {
  @Override
  public JFileChooser newFileChooser() {
    return new KongaFileChooser();
  }

  @Override
  public JFileChooser newFileChooser(File currentDirectory) {
    return new KongaFileChooser( currentDirectory );
  }
}
