/*
 * Configures how source entities are shown and created in the interchange UI. It fixes the entity
 * type to Source and registers source search-and-replace metadata and a search-values collector.
 * It also builds source pages, page configs and tooltips, casting each entity to Source. Creating
 * a new source is wired to a callback that asks the user for a location type through a dialog. The
 * test-connection action comes from the constructor, while the assign-plugin action is set later
 * and read only when a page config is created.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import com.google.common.base.Suppliers;

import javax.swing.Action;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityAction;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.DataLocationValueCaches;
import org.alrania.integration.client.ui.interchange.entity.TypeSelectorUiFunction;
import org.alrania.integration.client.ui.interchange.entity.source.page.SourcePage;
import org.alrania.integration.client.ui.interchange.entity.source.page.SourcePageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SourceConfig
    extends AbstractEntityConfig
{
    private final ServerManager serverManager;
    private final ApplicationAction testConnectionAction;
    /**
     * Null until setAssignPluginAction runs; createPageConfig passes along whatever value it holds
     * at that moment.
     */
    private Action assignPluginAction;
    private DataLocationValueCaches valueCaches;

    public SourceConfig(ServerManager serverManager, ApplicationAction testConnectionAction)
    {
        super(EntityType.Source);
        this.serverManager = serverManager;
        this.testConnectionAction = testConnectionAction;
        setSearchAndReplaceMetaData(new SourceSearchAndReplaceProperties());
        setSearchValuesCollector(new SourceSearchValuesCollector());
    }

    public void setValueCaches(DataLocationValueCaches valueCaches)
    {
        this.valueCaches = valueCaches;
    }

    public void setAssignPluginAction(Action assignPluginAction)
    {
        this.assignPluginAction = assignPluginAction;
    }

    protected IntegrationEntityPage createNewPage(IntegrationEntity entity)
    {
        // The entity must be a Source, or the cast throws ClassCastException.
        return new SourcePage((Source) entity);
    }

    @Override
    protected ApplicationAction createNewEntityAction()
    {
        // The cast relies on the base class returning a NewEntityAction; any other action type
        // throws ClassCastException.
        NewEntityAction action = (NewEntityAction) super.createNewEntityAction();
        // Suppliers.ofInstance hands out the same NewSourceCallback instance every time the action
        // asks for one.
        action.setCallbackProvider(
                Suppliers.ofInstance(
                        new NewSourceCallback(new TypeSelectorUiFunction())));
        return action;
    }

    protected PageConfig createPageConfig(
            ApplicationWindow parent, IntegrationEntity entity, ProjectPersistor persistor)
    {
        SourcePageConfig config = new SourcePageConfig(parent, persistor, serverManager);
        config.setTestConnectionAction(testConnectionAction);
        config.setAssignPluginAction(assignPluginAction);
        return config;
    }

    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity)
    {
        return new SourceToolTip((Source) entity);
    }
}
