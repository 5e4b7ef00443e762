/*
 * Supplies the toolbar buttons that create new entities, built from the given config lookup;
 * FileToolBarExtension collects them from each implementation it receives.
 */
package org.alrania.integration.client.ui.interchange.component.toolbar;

import java.util.List;

import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;

public interface NewEntityToolBarEntry {
   List<? extends ToolBarEntry> getNewEntityToolBarButtons(EntityConfigLookup entityConfigs);
}
