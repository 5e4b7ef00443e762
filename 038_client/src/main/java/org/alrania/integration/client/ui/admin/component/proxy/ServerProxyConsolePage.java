/*
 * Console page for editing the server's proxy settings through a ProxySettingsEditor. Input
 * changes mark the page dirty, while a change of the model's px property marks it clean, and the
 * first such change also discards all undo edits. Connection events reset or clear the editor and
 * re-check admin rights, which decide whether the editor is enabled and whether the non-admin
 * overlay shows. Saving delegates to the editor.
 */
package org.alrania.integration.client.ui.admin.component.proxy;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditor;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.action.SaveEditorAction;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;

public final class ServerProxyConsolePage extends AbstractConsolePage {
	private final ProxySettingsEditor editor;
	private final ChangeHandler changeHandler;
	private final NonAdminMessage nonAdminMessage;
	/**
	 * One action serves both the toolbar button and the editor.
	 */
	private final Action saveAction = new SaveEditorAction( this );

	public ServerProxyConsolePage( ProxySettingsEditor editor ) {
		super( "Admin.Console.Proxy", "Server Proxy" );
		this.editor = Preconditions.checkNotNull( editor, "editor" );
		changeHandler = new ChangeHandler( editor );
		nonAdminMessage = new NonAdminMessage( getOverlayContainer() );

		setIcon( ClientIcons.PROXY_16 );
		setMementoPath( "Admin", "ServerProxy" );
		useDefaultCategory();
		setContributeGlobalUndoRedo();
		editor.setWaitService( getWaitService() );
		// Installed at construction; the returned Disposable removes all three listeners that
		// install added when the resource is disposed.
		addResource( new DisposableWindowElementResource( new Disposable[] { changeHandler.install() } ) );
	}

	@Override
	public void addToWindow( ApplicationWindow window ) {
		super.addToWindow( window );
		layoutPage();
		// Admin rights are checked before the reset, so a non-admin user gets a disabled editor.
		checkAdminUser();
		editor.reset();
	}

	private void layoutPage() {
		addToolbarButton(
				KongaButton.forToolbar( saveAction )
						.withSmallActionIcon()
		);
		createTitlePanel();
		setToolBar( createToolBar() );

		OneColumnPanel titlePanel = Vertical.column().stretchHorizontally()
				.withInsets( 0, 0, 8, 0 ).of(
						WizardStyleSheet.caption( "Server Proxy Settings" ),
						WizardStyleSheet.smallCaption(
								"Define the proxy settings for the Alrania server's communication with the outside world."
						)
				);

		BorderLayoutBuilder content = new BorderLayoutBuilder( 0, 8 )
				.north( titlePanel ).center( layoutEditor() );
		setMainPanel( new BorderLayoutBuilder().north( content ).deeplyNonOpaque().container() );
	}

	private JComponent layoutEditor() {
		editor.setSaveAction( saveAction );

		return new TwoColumnPanel()
				.withLeftFill( GridBagLayoutPanel.Fill.HORIZONTAL )
				.withRightFill( GridBagLayoutPanel.Fill.HORIZONTAL )
				.withLeftWeights( 0.25, 0.00 )
				.withRightWeights( 0.75, 0.00 )
				.addRow( editor, new KongaLabel( " " ).asUiProvider() )
				.container();
	}

	/**
	 * Admin: editor enabled, message hidden. Non-admin and connected: editor disabled, message
	 * shown for the current server. Non-admin and disconnected: editor disabled, message hidden.
	 */
	private void checkAdminUser() {
		if ( isLoggedInAsAdmin() ) {
			editor.setEnabled( true );
			nonAdminMessage.hide();
		} else {
			editor.setEnabled( false );
			if ( isConnected() ) {
				ServerInfo server = getCurrentServer();
				nonAdminMessage.show( server );
			} else {
				nonAdminMessage.hide();
			}
		}
	}

	@Override
	public void requestFocus() {
		editor.requestFocus();
	}

	@Override
	protected void serverConnectionChanged( ServerConnectionEvent event ) {
		// Connecting reloads the editor, disconnecting empties it; the admin check runs in both
		// cases.
		if ( event.isConnected() ) {
			editor.reset();
		} else {
			clearForm();
		}
		checkAdminUser();
	}

	private void clearForm() {
		// Clearing and marking clean run together on the event queue, so the emptied form is not
		// left marked dirty.
		EventQueue.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						editor.clear();
						setClean();
					}
				}
		);
	}

	@Override
	public void save() throws SaveEditorException {
		editor.save();
	}

	private class ChangeHandler implements
			InputChangeListener, PropertyChangeListener {
		private final ProxySettingsEditor editor;
		/**
		 * True until the first px change after construction; that change also discards undo
		 * history, so edits recorded before it cannot be undone.
		 */
		private boolean firstPageLoad = true;

		public ChangeHandler( ProxySettingsEditor editor ) {
			this.editor = editor;
		}

		public Disposable install() {
			editor.addInputChangeListener( this );
			editor.addUndoableEditListener( ServerProxyConsolePage.this );
			editor.getModel().addPropertyChangeListener( "px", this );
			return new Disposable() {
				@Override
				public void dispose() {
					editor.removeInputChangeListener( ChangeHandler.this );
					editor.removeUndoableEditListener( ServerProxyConsolePage.this );
					editor.getModel().removePropertyChangeListener( "px",
							ChangeHandler.this );
				}
			};
		}

		@Override
		public void inputChanged( InputChangeEvent event ) {
			setDirty();
		}

		@Override
		public void propertyChange( PropertyChangeEvent event ) {
			// firstPageLoad is read and written only inside this event-queue task.
			EventQueue.invokeLater( new Runnable() {
				@Override
				public void run() {
					setClean();
					if ( firstPageLoad ) {
						getUndoService().discardAllEdits();
						firstPageLoad = false;
					}
				}
			} );
		}
	}
}
