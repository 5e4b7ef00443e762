/*
 * One entry of CDeployProjectCheckResult.lastUpdated: an item plus who changed it and when, given
 * as user GUID, login and date.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CLastUpdate implements java.io.Serializable {
    private CIntegrationEntity item;
    /**
     * Kept as a String, so no date parsing happens here; its format is whatever the reply carries.
     */
    private String modifiedDate;
    /**
     * The user appears twice, as GUID and as login; nothing here keeps the two in step.
     */
    private String userGuid;
    private String userLogin;

    public CLastUpdate() {
    }

    public CIntegrationEntity getItem() {
        return item;
    }

    public void setItem(CIntegrationEntity item) {
        this.item = item;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Four property names in field order, item first.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CLastUpdate.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "item", "modifiedDate", "userGuid", "userLogin");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
