/*
 * Defines the server proxy console action, whose page factory builds a proxy settings editor
 * backed by the given server API. The same connection service goes to the action through the
 * setter and into the factory, which attaches it to pages restored from a history point.
 */
package org.alrania.integration.client.ui.admin.core.action;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.proxy.serverapi.ProxySettingsApi;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditor;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditorController;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditorModel;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.component.proxy.ServerProxyConsolePage;

public class ShowServerProxyConsoleAction extends ShowConsoleAction {

    public ShowServerProxyConsoleAction(ApplicationWindow window, ServerConnectionService connectionService,
            ProxySettingsApi serverApi) {
        super("admin.action.ServerProxyConsole", window, new EditorFactory(connectionService, serverApi));
        setConnectionService(connectionService);
    }
    
    /**
     * Both dependencies are null-checked here, so a missing one fails while the action is being
     * constructed.
     */
    private static class EditorFactory extends AbstractConsoleFactory {
        
        private final ServerConnectionService connectionService;
        private final ProxySettingsApi serverApi;
        
        public EditorFactory(ServerConnectionService connectionService, ProxySettingsApi serverApi) {
            this.connectionService = Preconditions.checkNotNull(connectionService, "connectionService");
            this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");
        }

        @Override
        protected Editor createPage() {
            // A new model, controller and editor are created for each page: the controller and the
            // editor share the model, and the controller also receives the server API.
            ProxySettingsEditorModel model = new ProxySettingsEditorModel();
            ProxySettingsEditorController controller = new ProxySettingsEditorController(model, serverApi);
            ProxySettingsEditor editor = new ProxySettingsEditor(model, controller);
            return new ServerProxyConsolePage(editor);
        }

        /**
         * Assumes the restored editor is a ServerProxyConsolePage; any other Editor type fails the
         * cast with a ClassCastException.
         */
        @Override
        protected void configurePageWhenRestoredFromHistoryPoint(Editor editor) {
            ((ServerProxyConsolePage)editor).setServerConnectionService(connectionService);
        }
    }

}
