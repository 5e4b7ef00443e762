/*
 * Acts as the close action for a process filter and asks the ProcessFilterInstaller to remove the
 * filter instead of removing it directly.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;

final class ProcessFilterRemover implements ActionListener {
  private final ProcessFilterInstaller installer;
  
  public ProcessFilterRemover(ProcessFilterInstaller installer) {
    this.installer = installer;
  }

  @Override public void actionPerformed(ActionEvent e) {
    // The filter is removed in a later event dispatch cycle.
    EventQueue.invokeLater(new Runnable() {
      @Override public void run() {
        installer.removeFilter();
      }
    });
  }
}
