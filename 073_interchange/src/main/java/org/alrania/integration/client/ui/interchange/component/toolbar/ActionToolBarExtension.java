/*
 * Gives the toolbar with id "toolbar.Actions" one entry per supplied action, only at the first
 * extension point, with entry labels taken from the interchange action dictionary.
 */
package org.alrania.integration.client.ui.interchange.component.toolbar;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.toolbar.AbstractToolBarExtension;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.application.ui.window.toolbar.ToolBarExtensionPoint;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;

/**
 * Toolbar extension that adds an entry for each of the given actions.
 */
public final class ActionToolBarExtension extends AbstractToolBarExtension {

   /**
    * The caller's list is kept as it is, not copied, so later changes to it are seen by any later
    * call of createExtension.
    */
   private final List<? extends ApplicationAction> actions;

   public ActionToolBarExtension(List<? extends ApplicationAction> actions) {
      super("toolbar.Actions");
      this.actions = actions;
   }

   @Override
   protected List<ToolBarEntry> createExtension(ToolBarExtensionPoint extensionPoint) {
      // Every extension point other than EXTENSION_POINT_1 yields null instead of a list.
      if (extensionPoint != ToolBarExtensionPoint.EXTENSION_POINT_1) {
         return null;
      }
      List<ToolBarEntry> extension = Lists.newArrayList();
      for (ApplicationAction action : actions) {
         extension.add(ToolBarEntry.of(action, InterchangeActionDictionary.DICTIONARY));
      }
      return extension;
   }
}
