/*
 * Shows a Salesforce UCU entity page whose details panel is built lazily and wired to a chunking
 * editor, a retry policy editor and WSDL info. WSDL info that arrives before the panel exists is
 * kept in a field and applied when the panel is created. Edits in the retry policy editor are
 * routed through the page's undo handling and mark the page dirty.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.ui.sfdc.DefaultRetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.SfdcWizardPageCategory;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPageV4;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.system.callback.Receiver;

/**
 * The Salesforce UCU page.
 */
public final class SalesforceUcuPageV4 extends AbstractSalesforceItemPageV4<AbstractSalesforceUCU> {
	private ChunkingSettingsEditor chunkingEditor;
	private final DefaultRetryPolicyEditor retryPolicyEditor;
	/**
	 * Holds WSDL info received before the details panel exists; it is applied once, in
	 * createDataPanel.
	 */
	private SalesforceWsdlInfo wsdlInfo;

	public SalesforceUcuPageV4(AbstractSalesforceUCU entity) {
		super(entity, entity.getMethod());
		// Built in the constructor so the editor exists before any panel is created and
		// getRetryPolicy can always read it.
		retryPolicyEditor = createRetryPolicyEditor(entity);
	}

	// creates the retry policy editor
	private DefaultRetryPolicyEditor createRetryPolicyEditor(AbstractSalesforceUCU entity) {
		DefaultRetryPolicyEditor editor = new DefaultRetryPolicyEditor(entity);
		editor.addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				// Forwards the edit to the page's own undo handling, then marks the page dirty so
				// the change is saved.
				SalesforceUcuPageV4.this.undoableEditHappened(e);
				setDirty();
			}
		});
		return editor;
	}

	@Override
	protected EditorCategory createCategory() {
		return SfdcWizardPageCategory.CATEGORY;
	}

	@Override
	protected void handleEntityPersistor(EntityPersistor persistor, Receiver<EntityPageSaveJob> saveReceiver) {
		chunkingEditor = new ChunkingSettingsEditor(lookupOperation(), persistor, saveReceiver);
		chunkingEditor.setOverlayContainer(getOverlayContainer());
	}

	public void setWsdlInfo(SalesforceWsdlInfo wsdlInfo) {
		SalesforceUcuPanelV4 panel = getDetailsPanel();
		// The details panel is null until createDataPanel runs, so early info is stored and
		// applied there; later info goes straight to the panel.
		if (panel == null) {
			// panel not created yet, will be applied when it is created
			this.wsdlInfo = wsdlInfo;
		} else {
			// is ready to be configured
			panel.setWsdlInfo(wsdlInfo);
		}
	}

	@Override
	protected SalesforceUcuPanelV4 getDetailsPanel() {
		return (SalesforceUcuPanelV4) super.getDetailsPanel();
	}

	@Override
	protected SalesforceUcuPanelV4 createDataPanel() {
		SalesforceUcuPanelV4 panel = new SalesforceUcuPanelV4(
				getWindow(), getObject(), getLinks());
		doDefaultPanelConfiguration(panel);
		panel.setChunkingEditor(chunkingEditor);
		panel.setRetryPolicyEditor(retryPolicyEditor);
		if (wsdlInfo != null) {
			panel.setWsdlInfo(wsdlInfo);
		}
		return panel;
	}

	// extracts the retry policy from the editor
	RetryPolicy getRetryPolicy() {
		return retryPolicyEditor.getPolicy();
	}
}
