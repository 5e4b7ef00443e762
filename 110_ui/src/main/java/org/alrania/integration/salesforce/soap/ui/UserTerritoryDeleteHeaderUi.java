/*
 * Edits the transfer-to user ID of a user territory delete header: the field starts with the given
 * header's ID, and createHeader wraps the edited text in a new header.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class UserTerritoryDeleteHeaderUi extends StringValueHeaderUi {

    public UserTerritoryDeleteHeaderUi(UserTerritoryDeleteHeader header) {
        super("Transfer to user ID", header.getTransferToUserId());
    }

    protected SoapHeader createHeader(String value) {
        return new UserTerritoryDeleteHeader(value);
    }
}
