/*
 * Connects a view's toolbar requests to the ToolBarManager of the application window.
 * addExtensions walks each extension and each ToolBarExtensionPoint, asks the extension for its
 * entries, and adds every non-null list to the toolbar matching the extension's id.
 * removeExtensions asks each extension to take its entries off again through the window's manager.
 * Lookups by identifier consult local maps first and fall back to the window's manager.
 */
package org.alrania.integration.client.ui.interchange.component.toolbar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

import org.alrania.application.ui.view.ViewToolBarManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.toolbar.AbstractToolBarExtension;
import org.alrania.application.ui.window.toolbar.ToolBar;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.application.ui.window.toolbar.ToolBarExtensionPoint;
import org.alrania.application.ui.window.toolbar.ToolBarManager;

/**
 * Wrapper for {@link ToolBarManager}.
 */
public final class InterchangeToolBarManager implements ViewToolBarManager {
   
   private final ToolBarManager appWinToolBarManager;
   private final Map<String, ToolBar> toolBarMap;
   private final Map<String, JToolBar> jtoolBarMap;
   /**
    * Kept as passed in, so adding and removing act on the same extensions.
    */
   private final List<? extends AbstractToolBarExtension> extensions;
   
   public InterchangeToolBarManager(
         ApplicationWindow appWindow,
         List<? extends AbstractToolBarExtension> extensions) {
      appWinToolBarManager = appWindow.getToolBarManager();
      toolBarMap = Maps.newHashMap();
      jtoolBarMap = Maps.newHashMap();
      this.extensions = extensions;
   }

   @Override
   public void addExtensions() {
      for (AbstractToolBarExtension ext : extensions) {
         // The toolbar is fetched once per extension and reused for every extension point.
         ToolBar toolBar = appWinToolBarManager.getToolBar(ext.getId());
         for (ToolBarExtensionPoint extensionPoint : ToolBarExtensionPoint.values()) {
            ImmutableList<ToolBarEntry> extension = ext.getEntries(extensionPoint);
            // Points for which the extension returns null are skipped, so only points with entries
            // reach the toolbar.
            if (extension != null) {
               toolBar.addExtension(extensionPoint, extension);
            }
         }
      }
   }

   @Override
   public void removeExtensions() {
      for (AbstractToolBarExtension ext : extensions) {
         // Each extension removes its own entries, using the window's manager.
         ext.removeAll(appWinToolBarManager);
      }
   }

   public ToolBar getToolBar(String identifier) {
      // A missing key in the local map falls back to the window's manager; the same pattern
      // applies to getJToolBar.
      ToolBar toolBar = toolBarMap.get(identifier);
      if (toolBar == null) {
         toolBar = appWinToolBarManager.getToolBar(identifier);
      }
      return toolBar;
   }

   public JToolBar getJToolBar(String identifier) {
      JToolBar toolBar = jtoolBarMap.get(identifier);
      if (toolBar == null) {
         toolBar = appWinToolBarManager.getJToolBar(identifier);
      }
      return toolBar;
   }

   public List<JToolBar> getJToolBars() {
      //TODO: implement
      return null;
   }

}
