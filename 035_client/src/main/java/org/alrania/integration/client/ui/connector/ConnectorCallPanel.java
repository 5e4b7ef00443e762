/*
 * Entity panel for editing a connector call. The constructor registers the endpoint selector as an
 * input field. display() rebuilds the layout every time before the base class shows the panel. The
 * form column holds the name field, the endpoint selector and each function property. The
 * structure trees are placed below the form or, when a control panel has been set, in the center
 * under a banner made of the form and the control. Applying the panel copies the selected endpoint
 * onto the displayed call, and a missing selection is refused.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Panel used by {@link ConnectorCallConfigurator} implementations to configure
 * {@code ConnectorCall}s.
 *
 * @param <F> type of the connector function
 * @param <E> type of the endpoint underlying the connector using this function
 */
public final class ConnectorCallPanel<F extends AbstractConnectorCall<E, ?>, E extends ConnectorEndpoint>
    extends IntegrationEntityPanel
{
    private final ImmutableList<? extends FunctionProperty> functionProperties;
    private final TreeWidget<E> endpointSelector;
    private final ConnectorCallStructuresPanel structureTrees;
    /**
     * Stays absent unless setControlPanel is called. Its presence at display time decides which of
     * the two layouts doLayout builds.
     */
    private Optional<UiProvider> controlPanel = Optional.absent();
    
    public ConnectorCallPanel(ApplicationWindow applicationWindow, F call, TreeWidget<E> endpointSelector,
        ConnectorCallStructuresPanel structureTreesPanel, ImmutableList<? extends FunctionProperty> functionProperties)
    {
        super(applicationWindow, call);
        this.endpointSelector = endpointSelector;
        this.structureTrees = Preconditions.checkNotNull(structureTreesPanel, "structureTrees");
        this.functionProperties = Preconditions.checkNotNull(functionProperties, "functionProperties");
        
        // Adds the selector to the panel's input fields under the label "Endpoint". This happens
        // once, at construction.
        addInputField(endpointSelector.asInputField("Endpoint"));
    }
    
    public void setControlPanel(UiProvider controlPanel) {
        this.controlPanel = Optional.of(controlPanel);
    }
    
    @Override
    protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException
    {
        E selectedEndpoint = this.endpointSelector.getSelectedEntity();
        // A null selection is rejected with a user-facing message before the entity is changed, so
        // this path never sets a null endpoint.
        if (selectedEndpoint == null) {
            throw new IntegrationDataPanelException("Must select an endpoint.");
        }
        // Raw cast, so setEndpoint is called without generic type checking against E.
        AbstractConnectorCall entity = (AbstractConnectorCall) getDisplayedObject();
        entity.setEndpoint(selectedEndpoint);
    }
    
    @Override
    public void display()
    {
        // The layout is built here, not in the constructor, so a control panel set after
        // construction is still picked up.
        doLayout();
        super.display();
    }
    
    private void doLayout()
    {
        final TwoColumnPanel mainPanel = layoutFields();
        
        if (this.controlPanel.isPresent()) {
            // An empty border (20, 0, 0, 0) pads the form inside the banner.
            mainPanel.withBorder(Empty.border(20, 0, 0, 0));
            // The glue between the form and the control pushes the control to the east end of the
            // horizontal box.
            BoxBuilder topBanner = BoxBuilder
                .horizontal()
                .add(InvisiblePanel.of(mainPanel))
                .glue()
                .add(Horizontal.Align.east(this.controlPanel.get()))
                .deeplyNonOpaque();
            
            // The banner goes north and the structure trees fill the center of the panel's own UI.
            BorderLayoutBuilder.from(getUi(), 0, 8)
                .north(topBanner)
                .center(this.structureTrees).nonOpaque()
                .container();
        } else {
            // Uses the base layout variant without a name field, because layoutFields already
            // places the name field inside the form.
            IntegrationDataPanel.Layout panelLayout = getDefaultLayoutWithoutNameField();
            panelLayout.add(mainPanel);
            panelLayout.add(structureTrees, true);
        }
    }
    
    private TwoColumnPanel layoutFields()
    {
        // Form with spacing values 5 and 10. It is made non-opaque so the background behind it
        // shows through.
        final TwoColumnPanel mainPanel = TwoColumnPanel.forFormEntry(5, 10).nonOpaque();
        
        ((TextInputField) getNameField()).layoutIn(mainPanel);
        this.endpointSelector.layoutWithLabelInTwoColumns(mainPanel);
        
        // Properties appear in list order after the endpoint row. An empty list leaves only the
        // name and endpoint rows.
        for (FunctionProperty property : functionProperties) {
            property.layoutIn(mainPanel);
        }
        
        return mainPanel;
    }
}
