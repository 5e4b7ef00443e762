/*
 * Tree node that holds an optional ServerInfo and draws itself as a server entry. A null user
 * object means no server, and the node then shows the disconnected text. setUserObject accepts
 * only null or a ServerInfo, which lets getUserObject cast without checks. decorate builds text,
 * icon, tooltip and style from that value.
 */
package org.alrania.integration.client.server.ui;

import javax.swing.Icon;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class ServerInfoNode extends DefaultKongaTreeNode implements TreeNodeDecorator {

    /**
     * Resolved once when the class loads, so later locale changes do not affect it.
     */
    private static final String DISCONNECTED = ServerUiResources.getString("ServerInfoNode.Disconnected");

    public ServerInfoNode(ServerInfo serverInfo) {
        super(serverInfo, true);
    }

    public String getDisplayName() {
        ServerInfo userObject = getUserObject();
        return userObject != null ? userObject.getName() : DISCONNECTED;
    }
    
    public void setServerInfo(ServerInfo serverInfo) {
        setUserObject(serverInfo);
    }
    
    @Override
    public void setUserObject(Object userObject) {
        // This check keeps the cast in getUserObject valid for values set through this method.
        if (userObject != null && !(userObject instanceof ServerInfo)) {
            throw new IllegalArgumentException("userObject must be null or a ServerInfo instance");
        }
        super.setUserObject(userObject);
    }
    
    @Override
    public ServerInfo getUserObject() {
        return (ServerInfo) super.getUserObject();
    }

    // TreeNodeDecorator
    
    public Icon getNodeIcon(NodeStatus status) {
        // The status is ignored; every state uses the same server icon.
        return ClientIcons.SERVER_16;
    }

    public void decorate(TreeNodeDecor decor) {
        decor.setText(getDisplayName());
        decor.setIcon(getNodeIcon(NodeStatus.CLOSED));
        // A disconnected node has no tooltip; otherwise a fresh ServerToolTip is built on each
        // decorate call.
        decor.setToolTip(getUserObject() != null ? new ServerToolTip(getUserObject()).get() : null);
        decor.setTextStyle(TextStyles.TreeRootFolderText.asTextDecorator());
    }

}
