/*
 * Holds one backup entry as received from the project backup service, with identifiers, a tag, a
 * user name, a file path and a date. The public no-argument constructor and the getter/setter
 * pairs let Axis fill it property by property. The static typeDesc is built once from the property
 * names and tied to the service namespace.
 */
package com.alrania.integration.server.implementation.webservice.projectadmin.backup.client;

/**
 * Axis 1.4 client bean of the integration server's ProjectBackupAdministration web service.
 */
public class WsProjectBackupDescriptor implements java.io.Serializable {
    /**
     * As a long, id reads 0 rather than null when it was never set.
     */
    private long id;
    private String projectId;
    private String serverId;
    private String tag;
    private String userName;
    private String filePath;
    /**
     * The backup date stays as the text that was sent, and nothing here parses it.
     */
    private String dateOfBackup;

    public WsProjectBackupDescriptor() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDateOfBackup() {
        return dateOfBackup;
    }

    public void setDateOfBackup(String dateOfBackup) {
        this.dateOfBackup = dateOfBackup;
    }

    /**
     * Each name here must match a bean property, so a newly added field needs its name added to
     * this list as well.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsProjectBackupDescriptor.class, "urn:com.alrania.integration.server.implementation.webservice.projectadmin.backup.ProjectBackupAdministration", "id", "projectId", "serverId", "tag", "userName", "filePath", "dateOfBackup");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
