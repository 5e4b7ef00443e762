/*
 * Editor page for a connector call that shows an endpoint selector, request and response mapping
 * structure trees, function properties and an optional control panel. createDataPanel reads the
 * control panel and properties at the moment it runs, so values installed afterwards do not reach
 * a panel already built. Adding the page to a window asks the mapping structure provider to load
 * structures, and refreshMappingStructures asks it to refresh. Both results reach the trees
 * through DisplayStructuresCallback on the AWT event thread. Removal also disposes of the endpoint
 * selector.
 */
package org.alrania.integration.client.ui.connector.function;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.connector.ConnectorCallPanel;
import org.alrania.integration.client.ui.connector.ConnectorCallStructuresPanel;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.MappingStructureProvider;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.UiProvider;

/**
 * Page for {@link AbstractConnectorCall connector calls}.
 *
 *
 * @param <F> the type of the entity
 * @param <E> the type of the endpoint
 */
@ParametersAreNonnullByDefault
public final class ConnectorCallPage<
        F extends AbstractConnectorCall<E, ?>,
        E extends ConnectorEndpoint> extends IntegrationEntityPage {

    private final MappingStructureProvider mappingStructureProvider;
    private final TreeWidget<E> endpointSelector;
    private final ConnectorCallStructuresPanel structureTrees;

    /**
     * Defaults of absent and empty let the data panel be built even if nothing was installed
     * first.
     */
    private Optional<UiProvider> controlPanel = Optional.absent();
    private ImmutableList<? extends FunctionProperty> properties = ImmutableList.of();

    public ConnectorCallPage(
            F object,
            TreeWidget<E> endpointSelector,
            ConnectorCallStructuresPanel structureTrees,
            MappingStructureProvider mappingStructureProvider) {
        super(new IntegrationEntityPageModel(object));
        this.endpointSelector = endpointSelector;
        this.structureTrees = structureTrees;
        this.mappingStructureProvider = mappingStructureProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public F getObject() {
        // The unchecked cast relies on the model holding the F given to the constructor.
        return (F) super.getObject();
    }

    protected IntegrationEntityPanel createDataPanel() {
        ConnectorCallPanel<F, E> panel = new ConnectorCallPanel<F, E>(
                getWindow(), getObject(), endpointSelector, structureTrees, properties);
        // Only a control panel installed before this call is added to the data panel.
        if (controlPanel.isPresent()) {
            panel.setControlPanel(controlPanel.get());
        }
        return panel;
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // Loading starts only after the base class has added the page to the window, and its
        // results come back through the callback.
        mappingStructureProvider.loadStructures(getObject(), new DisplayStructuresCallback());
    }

    @Override
    protected void prepareForRemoval(ApplicationWindow window) {
        super.prepareForRemoval(window);
        // Releases the endpoint selector after the base class has prepared for removal.
        endpointSelector.dispose();
    }

    /**
     * Run by the page refresher that ConnectorCallPageConfig gives the refresh job factory.
     */
    public void refreshMappingStructures() {
        mappingStructureProvider.refreshStructures(getObject(), new DisplayStructuresCallback());
    }

    public void installControlPanel(UiProvider controlPanel) {
        this.controlPanel = Optional.of(controlPanel);
    }

    /**
     * Each property is linked to this page before the list is stored; the stored copy does not
     * follow later changes to the caller's list.
     */
    public void setFunctionProperties(List<? extends FunctionProperty> properties) {
        for (FunctionProperty property : properties) {
            property.associateWithPage(this);
        }
        this.properties = ImmutableList.copyOf(properties);
    }

    /**
     * The supplier reads the selector on every get, so it returns the current selection, not the
     * one at creation time.
     */
    public Supplier<E> getEndpointSupplier() {
        return new Supplier<E>() {
            public E get() {
                return endpointSelector.getSelectedEntity();
            }
        };
    }

    /**
     * The callback may run on any thread, so display is moved to the event queue; a null request
     * structure is passed through to the trees unchanged.
     */
    private final class DisplayStructuresCallback implements MappingStructureProvider.Callback {
        public void gotStructures(
                final @Nullable MappingTreeStructure requestStructure, final MappingTreeStructure responseStructure) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    structureTrees.displayStructures(requestStructure, responseStructure);
                }
            });
        }
    }
}
