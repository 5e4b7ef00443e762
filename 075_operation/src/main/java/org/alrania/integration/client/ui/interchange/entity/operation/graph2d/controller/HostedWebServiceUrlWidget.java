/*
 * Builds a small form that shows the URL of an operation hosted as a web service. The server and
 * port fields feed HostedWebServiceConfiguration.getWebServiceUrl together with the operation id.
 * A document listener on both fields rebuilds the read-only URL field after every edit. Keyboard
 * shortcuts fill in the server, and the copy button reads the URL field's current text.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Supplier;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.DocumentEvent;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.webservicecall.HostedWebServiceConfiguration;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.util.CopyToClipboardButton;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.TextComponentStringSupplier;

final class HostedWebServiceUrlWidget implements UiProvider {

	private final OperationId opId;
	private final KongaTextField serverField;
	private final KongaTextField portField;
	private final KongaTextField urlField;

	public HostedWebServiceUrlWidget( OperationId opId ) {
		// Order matters here. All three fields must exist before updateUrl reads them. Listeners
		// are added last, after createPortField has replaced the port document, so they attach to
		// the documents actually in use. The port's default text is set before any listener
		// exists, which is why updateUrl is called explicitly.
		this.opId = opId;
		serverField = createServerField();
		portField = createPortField();
		urlField = createUrlField();
		updateUrl();
		listenToChanges();
	}

	private KongaTextField createServerField() {
		KongaTextField field = createField( "&Server:", 20 );

		// Ctrl+L is reachable both from the server field's context menu and as a key binding on
		// the field.
		InsertLocalHostAction insertLocalHost = new InsertLocalHostAction();
		field.addActionToContextMenu( insertLocalHost );
		ActionKeyBinding.install( insertLocalHost, field );

		ActionKeyBinding.install( new UseDebugServerAction(), field );

		return field;
	}

	private static KongaTextField createField( String label, int columns ) {
		KongaTextField field = new KongaTextField( columns );
		field.setLabel( label );
		field.setSelectAllWhenFocused( true );
		return field;
	}

	private KongaTextField createPortField() {
		KongaTextField field = createField( "&Port:", 6 );
		// The IntegerDocument is installed before the default port text, so that text goes into
		// the final document.
		field.setDocument( new IntegerDocument() );
		field.setText( "46908" );
		return field;
	}

	private KongaTextField createUrlField() {
		KongaTextField field = createField( "&URL:", 50 );
		field.setEditable( false );
		Fonts.convertToBold( field );
		field.setBackground( Color.WHITE );
		field.setForeground( new Color( 32, 32, 32 ) );
		return field;
	}

	private void updateUrl() {
		// Values are trimmed, so " localhost " and "localhost" build the same URL.
		String url = HostedWebServiceConfiguration.getWebServiceUrl(
			serverField.getText().trim(),
			portField.getText().trim(),
			opId );
		urlField.setText( url );
		// Setting the caret to 0 keeps the start of a long URL visible in the field.
		urlField.setCaretPosition( 0 );
	}

	public UiProvider getCopyToClipboardButton() {
		return new CopyToClipboardButton(
			(Supplier)new TextComponentStringSupplier( urlField ) );
	}

	private void listenToChanges() {
		UrlConstructor listener = new UrlConstructor();
		serverField.getDocument().addDocumentListener( listener );
		portField.getDocument().addDocumentListener( listener );
	}

	private class UrlConstructor extends DocumentContentChangeListener {
		@Override
		public void contentChanged( DocumentEvent ev ) {
			updateUrl();
		}
	}

	/**
	 * Lays out a four-column grid. The first row holds the server label, server field, port label
	 * and port field. The second row holds the URL label, with the URL field spanning the other
	 * three columns. Only column two, holding the server field and the URL field, has weight, so
	 * it takes the spare width.
	 */
	@Override
	public void decorate( UiCanvas vs ) {
		NColumnPanel p = new NColumnPanel( 4, GridBagLayoutPanel.Anchor.WEST );
		p.setXWeights( 0.0, 1.0, 0.0, 0.0 );
		p.setFills(
			GridBagLayoutPanel.Fill.NONE,
			GridBagLayoutPanel.Fill.HORIZONTAL,
			GridBagLayoutPanel.Fill.NONE,
			GridBagLayoutPanel.Fill.HORIZONTAL );
		p.setVGap( 16 ).setHGaps( 5, 10, 5, 0 );

		p.addRow( serverField.getLabel(), serverField,
		          portField.getLabel(), portField );

		p.setVGap( 0 );
		p.add( urlField.getLabel() )
		 .add( urlField, 3 );

		p.decorate( vs );
	}

	private class InsertLocalHostAction extends AbstractAction {

		public InsertLocalHostAction() {
			super( "\"localhost\"" );
			putValue( Action.ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_L ) );
		}

		@Override
		public void actionPerformed( ActionEvent ev ) {
			serverField.setText( "localhost" );
		}

	}

	/**
	 * Ctrl+D sets both server and port in one step. The action has no name and is reached only
	 * through its key binding on the server field.
	 */
	private class UseDebugServerAction extends AbstractAction {

		public UseDebugServerAction() {
			putValue( Action.ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_D ) );
		}

		@Override
		public void actionPerformed( ActionEvent ev ) {
			serverField.setText( "localhost" );
			portField.setText( "8888" );
		}

	}

	public void requestFocus() {
		serverField.requestFocusInWindow();
	}

}
