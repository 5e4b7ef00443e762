/*
 * Editor panel for an HttpEndpoint. It is built from a URL panel, an operation selector, a request
 * panel and a response panel. The operation selector and the response panel share one
 * ResponseModel. That model's changes and undoable edits are passed on as this panel's own
 * input-change and undo events. On apply, the URL, request and response settings are written back
 * to the displayed endpoint. The layout is built only when display is called.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import com.google.common.collect.ImmutableSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;

public class HttpEndpointPanel extends IntegrationEntityPanel {

	private final HttpEndpoint endpoint;
	private final UrlPanel urlPanel;
	private final ResponsePanel responsePanel;
	private final OperationSelectorPanel opSelectorPanel;
	private final RequestPanel requestPanel;
	/**
	 * Shared state between the operation selector and the response panel. It is also the source of
	 * the response settings written by apply.
	 */
	private final ResponseModel responseModel;

	public HttpEndpointPanel(ApplicationWindow applicationWindow, HttpEndpoint endpoint) {
		super(applicationWindow, endpoint);
		// Must be assigned before createResponseModel runs, because that method builds the model
		// from this field.
		this.endpoint = endpoint;
		urlPanel = new UrlPanel(endpoint, this);
		// Created before the selector and response panels because both take it in their
		// constructors.
		responseModel = createResponseModel();
		opSelectorPanel = new OperationSelectorPanel(this, responseModel);
		requestPanel = new RequestPanel(endpoint, this);
		responsePanel = new ResponsePanel(responseModel, this);
		setSendInputChangeEvents(true);
		setSendUndoEvents(true);
	}
	
	@Override
	public HttpEndpoint getDisplayedObject() {
		return (HttpEndpoint)super.getDisplayedObject();
	}
	
	/**
	 * Hands over only the project's item lookup to the response panel. The selector receives the
	 * whole explorer support, which it uses to open operations.
	 */
	public void setEntityExplorerSupport(EntityExplorerSupport explorerSupport) {
		opSelectorPanel.setExplorerSupport(explorerSupport);
		// Throws if explorerSupport is null.
		responsePanel.setOperationLookup(explorerSupport.getProject().getItemLookup());
	}

	public void setOperationLookup(IntegrationEntityLookup operationLookup) {
		responsePanel.setOperationLookup(operationLookup);
		opSelectorPanel.setOperationLookup(operationLookup);
	}

	@Override
	protected void applyOtherPropertiesThanTheName() {
		// Writes to the displayed object returned by getDisplayedObject, not to the endpoint
		// field.
		HttpEndpoint endpoint = getDisplayedObject();
		urlPanel.apply(endpoint);
		requestPanel.apply(endpoint);
		responseModel.applyTo(endpoint);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The operation selector is the only child panel that is disposed here.
		opSelectorPanel.dispose();
	}
	
	@Override
	public void display() {
		// Builds the layout before the base display runs, so the components are in place when the
		// panel is shown.
		doLayout();
		super.display();
	}

	private void doLayout() {
		IntegrationDataPanel.Layout layout = getDefaultLayout();
		
		layout.addToTopGrid(urlPanel.getLabel(), urlPanel.getFieldForLayout());
		
		BorderLayoutBuilder topBottomSplit = new BorderLayoutBuilder(0, 8);
		// The operation selector fills the centre. Below it, the request and response panels sit
		// side by side, both stretched to fill their cells.
		topBottomSplit.center(opSelectorPanel);
		
		TwoColumnPanel leftRightSplit = new TwoColumnPanel();
		leftRightSplit.withLeftFill(GridBagLayoutPanel.Fill.BOTH);
		leftRightSplit.withRightFill(GridBagLayoutPanel.Fill.BOTH);
		leftRightSplit.withRightWeights(1, 0);
		leftRightSplit.addRow(requestPanel, responsePanel);
		topBottomSplit.south(leftRightSplit);

		layout.add(topBottomSplit, true);
		// The whole component tree is made non-opaque, with defaults skipped.
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	private ResponseModel createResponseModel() {
		ResponseModel responseModel = new ResponseModel(endpoint);
		
		responseModel.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Any property change on the model is reported as a general input change, with no
				// source or detail.
				fireInputChanged(null, null);
			}
		});
		
		responseModel.addUndoRedoListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				// Undoable edits in the response model are passed on unchanged, so they take part
				// in this panel's undo history.
				fireUndoableEditEvent(e);
			}
		});

		return responseModel;
	}

	public ImmutableSet<? extends BoundProperty> getBoundProperties() {
		// Returns one bound property per sub-panel: URL, request and response. HttpEndpointPage
		// binds these to its page model.
		return ImmutableSet.of(urlPanel.asBoundProperty(), requestPanel.asBoundProperty(), responsePanel.asBoundProperty());
	}
}
