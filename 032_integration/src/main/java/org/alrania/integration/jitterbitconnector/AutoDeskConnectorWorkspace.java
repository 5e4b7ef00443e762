package org.alrania.integration.jitterbitconnector;

import java.io.Serializable;

public class AutoDeskConnectorWorkspace implements Serializable {

    private final String workspaceName;
    private String workspaceId;
    
    
    public AutoDeskConnectorWorkspace(String workspaceID, String workspaceName) {
        workspaceId = (workspaceID == null) ? "" : workspaceID;
        workspaceName = (workspaceName == null) ? "" : workspaceName;
        this.workspaceName = workspaceName.replace(LEFTBRACKET, UNICHAR).replace(RIGHTBRACKET, UNICHAR);
    }
    
    public String getWorkspaceID() {
        return workspaceId;
    }
    
    void setWorkspaceID(String workspaceID) {
        this.workspaceId = (workspaceID == null) ? "" : workspaceID;
    }
    
    public String getWorkspaceName() {
        return workspaceName;
    }
    
    private static String IDPREFIX = "id:";
    private static char LEFTBRACKET = '(';
    private static char RIGHTBRACKET = ')';
    private static char UNICHAR = '_';
    
    public String toWorkspaceKey() {
        return workspaceName + LEFTBRACKET + IDPREFIX + workspaceId + RIGHTBRACKET;    
    }
    
    public static AutoDeskConnectorWorkspace fromWorkspaceKey(final String workspaceKey) {
        String workspaceID = "";
        String workspaceName = workspaceKey;
        final int leftBracketIndex = workspaceKey.lastIndexOf(LEFTBRACKET);
        final int rightBracketIndex = workspaceKey.lastIndexOf(RIGHTBRACKET);
        if (leftBracketIndex >= 0 && rightBracketIndex > 0 && leftBracketIndex < rightBracketIndex) { 
            workspaceName = workspaceKey.substring(0, leftBracketIndex);
            final String tmpKey = workspaceKey.substring(leftBracketIndex+1, rightBracketIndex);
            if (tmpKey.startsWith(IDPREFIX)) { 
                workspaceID = tmpKey.substring(IDPREFIX.length());
            }
        }
        return (new AutoDeskConnectorWorkspace(workspaceID, workspaceName));
    }
    
}
