/*
 * Wraps the array of backup descriptors that getListOfBackups returns, with a typeDesc that names
 * its single property for Axis.
 */
package com.alrania.integration.server.implementation.webservice.projectadmin.backup.client;

/**
 * Axis 1.4 client bean of the integration server's ProjectBackupAdministration web service.
 */
public class WsProjectBackupList implements java.io.Serializable {
    /**
     * Null until it is set; nothing here replaces a missing array with an empty one, so readers
     * check for null.
     */
    private WsProjectBackupDescriptor[] backups;

    public WsProjectBackupList() {
    }

    public WsProjectBackupDescriptor[] getBackups() {
        return backups;
    }

    public void setBackups(WsProjectBackupDescriptor[] backups) {
        this.backups = backups;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsProjectBackupList.class, "urn:com.alrania.integration.server.implementation.webservice.projectadmin.backup.ProjectBackupAdministration", "backups");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
