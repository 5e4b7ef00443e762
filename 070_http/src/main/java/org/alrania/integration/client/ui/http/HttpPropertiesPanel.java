/*
 * A Swing input panel for a connector's HTTP settings. It has three check boxes (content encoding,
 * chunked transfer encoding and Expect: 100-continue), an SSL version selector beside them, and a
 * free-text request header area below. Every control is registered with the InputPanel base so
 * that its changes feed the panel's input-change and undo events, which are switched on at the end
 * of the constructor. The getters read the controls on each call and build fresh values. A tick in
 * the chunked encoding or the Expect: 100-continue box clears the other box.
 */
package org.alrania.integration.client.ui.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.integration.http.HttpConnector;
import org.alrania.integration.http.HttpProperties;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.http.SslVersion;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;

public final class HttpPropertiesPanel extends InputPanel {

	private final CheckBoxInputField enableContentEncodingField;
	private final CheckBoxInputField enableChunkedTransferEncodingField;
	private final CheckBoxInputField sendExpect100ContinueField;
	private final SslVersionSelector sslVersionSelector;
	private final KongaTextArea requestHeadersBox;
	
	/**
	 * Also disables the Expect: 100-continue box unless the connector's verb is POST.
	 */
	public HttpPropertiesPanel(HttpConnector connector) {
		this(connector.getHttpProperties(), connector.getSslVersion(), connector.getRequestHeaders());
		
		HttpVerb verb = connector.getHttpVerb();
		setSendExpect100ContinueEnabled(verb == HttpVerb.POST);
	}

	public HttpPropertiesPanel(HttpProperties httpProps, SslVersion sslVersion, String requestHeaders) {
		enableContentEncodingField = createField("contentEncoding", httpProps.isContentEncodingEnabled());
		enableChunkedTransferEncodingField = createField("chunkedTransferEncoding", httpProps.isChunkedTransferEncodingEnabled());
		sendExpect100ContinueField = createField("sendExpect100", httpProps.isSendingExpect100Continue());
		// Only clicks enforce this: values passed in with both flags true stay ticked together
		// until a click ticks one box, which clears the other.
		makeExclusive(enableChunkedTransferEncodingField, sendExpect100ContinueField);
		
		sslVersionSelector = createSslVersionSelector(sslVersion);
		requestHeadersBox = createRequestHeadersBox(requestHeaders);
		
		layout();
		
		// Switched on only after every field has been created with its initial value and
		// registered.
		setSendInputChangeEvents(true);
		setSendUndoEvents(true);
	}

	/**
	 * The suffix is both the field key and the end of the label's resource key; for example,
	 * "contentEncoding" looks up "HttpPropertiesPanel.contentEncoding".
	 */
	private CheckBoxInputField createField(String suffix, boolean initialValue) {
		CheckBoxInputField field = InputFieldFactory.getCheckBoxInputField(suffix, getString(suffix), initialValue);
		addInputField(field);
		return field;
	}
	
	private static void makeExclusive(final CheckBoxInputField fieldA, final CheckBoxInputField fieldB) {
		final JCheckBox cbA = fieldA.getInputComponent();
		final JCheckBox cbB = fieldB.getInputComponent();
		
		// Each box gets a listener that names the other box, so the rule holds whichever box is
		// clicked.
		cbA.addActionListener(new ExclusiveChoiceOptionListener(cbA, cbB));
		cbB.addActionListener(new ExclusiveChoiceOptionListener(cbB, cbA));
	}
	
	private SslVersionSelector createSslVersionSelector(SslVersion sslVersion) {
		SslVersionSelector selector = new SslVersionSelector(sslVersion);
		selector.registerAsChangeSource(this);
		return selector;
	}
	
	private KongaTextArea createRequestHeadersBox(String requestHeaders) {
		KongaTextArea box = new KongaTextArea(requestHeaders, 4, 20);
		
		box.setLabel(getString("requestHeaders"));
		// Line wrap is off, so each header line shows as one row.
		box.setLineWrap(false);
		box.setWrapStyleWord(false);
		box.disableTabs();
		
		DeTemplateTransferSupport.installDropHandler(box);
		// Registered like the check boxes, so header edits also reach the panel's change and undo
		// events.
		addInputField(new TextInputField("request header", box));
		
		return box;
	}

	/**
	 * Built fresh from the current tick state on each call.
	 */
	public HttpProperties getDefinedProperties() {
		return new HttpProperties(
				enableContentEncodingField.isSelected(),
				enableChunkedTransferEncodingField.isSelected(),
				sendExpect100ContinueField.isSelected());
	}
	
	public SslVersion getSslVersion() {
		return sslVersionSelector.getSelectedVersion();
	}
	
	public String getRequestHeaders() {
		// Leading and trailing spaces and blank lines are dropped, so an empty or blank box gives
		// "".
		return requestHeadersBox.getText().trim();
	}
	
	/**
	 * Only the enabled state changes; a ticked box stays ticked and is still read by
	 * getDefinedProperties while disabled.
	 */
	public void setSendExpect100ContinueEnabled(boolean enabled) {
		sendExpect100ContinueField.setEnabled(enabled);
	}
	
	public void requestFocus() {
		enableContentEncodingField.requestFocus();
	}

	private void layout() {
		TwoColumnPanel col1 = new TwoColumnPanel();
		enableContentEncodingField.layoutIn(col1);
		enableChunkedTransferEncodingField.layoutIn(col1);
		sendExpect100ContinueField.layoutIn(col1);
		
		// A gap of 48 separates the check-box column from the SSL selector.
		BoxBuilder horizontalBox = Horizontal.box()
				.addAllWithSpace(
						48,
						col1,
						sslVersionSelector);
		
		// The check boxes and SSL selector sit on top, and the header area takes the centre.
		BorderLayoutBuilder.from(getUi(), 0, 10)
				.north(InvisiblePanel.of(horizontalBox))
				.center(requestHeadersBox.asUiProvider());
	}

	private static String getString(String key) {
		return Strings.get("HttpPropertiesPanel." + key);
	}
	
	/**
	 * Only a tick clears the partner box; unticking leaves the partner alone, so both boxes can be
	 * off at once.
	 */
	private static class ExclusiveChoiceOptionListener implements ActionListener {

		private final JCheckBox listenedTo;
		private final JCheckBox other;

		public ExclusiveChoiceOptionListener(JCheckBox checkBoxComponent, JCheckBox otherComponent) {
			this.listenedTo = checkBoxComponent;
			this.other = otherComponent;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (listenedTo.isSelected()) {
				other.setSelected(false);
			}
		}
	}
}
