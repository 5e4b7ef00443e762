package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;

import javax.annotation.Nullable;

import org.alrania.util.string.StringLimiter;

public class AutoDeskConnectorObject implements ConnectorObject {
    
    private final AutoDeskConnectorWorkspace workspace;
    private String key;
    private String description;
    
    public AutoDeskConnectorObject(final String workspaceKey) {
        this(workspaceKey, null);
    }
    
    
    public AutoDeskConnectorObject(final String workspaceKey, @Nullable final String description) {
        super();
        this.workspace = AutoDeskConnectorWorkspace.fromWorkspaceKey(workspaceKey);
        update();
        if (description != null) {
            this.description = description;
        }
    }
    
    
    private void update() {
        key = workspace.toWorkspaceKey();
        description = key;
    }
    
    public String getWorkspaceId() {
        return workspace.getWorkspaceID();
    } 
    
    public void setWorkspaceId(final Integer workspaceID) {
        workspace.setWorkspaceID(workspaceID.toString());
        update();
    }

    
    public static AutoDeskConnectorObject castAsAutoDeskConnectorObject(final ConnectorObject connectorObject) {
        if (connectorObject instanceof AutoDeskConnectorObject) {
            return (AutoDeskConnectorObject) connectorObject;
        } else {
            throw new RuntimeException(connectorObject + " cannot be casted as a autodesk object");
        }
    }
    
    
    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key, description);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof AutoDeskConnectorObject) {
            final AutoDeskConnectorObject o = (AutoDeskConnectorObject) obj;
            return key.equals(o.key) && description.equals(o.description);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("key", key)
                .add("description", StringLimiter.limit(description, 100))
                .toString();
    }

}
