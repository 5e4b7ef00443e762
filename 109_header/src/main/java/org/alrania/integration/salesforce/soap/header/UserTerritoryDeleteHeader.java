/*
 * Builds the SOAP header "UserTerritoryDeleteHeader" around an optional transferToUserId, stored
 * as "" when absent. The id is returned by getStringRepresentation, accepted by fromString, and
 * used for equality and hashing.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class UserTerritoryDeleteHeader extends SoapHeader {

	private final String transferToUserId;
  
  public UserTerritoryDeleteHeader() {
	  this("");
  }

  public UserTerritoryDeleteHeader(String transferToUserId) {
    super("UserTerritoryDeleteHeader");
    // Turning null into "" keeps isEmpty, hashCode and equals free of null checks.
    this.transferToUserId = (transferToUserId == null) ? "" : transferToUserId;
  }

  public String getTransferToUserId() {
    return transferToUserId;
  }

  @Override
  protected void collectMappings(List<Mapping> mappings) {
    // A default or null id adds no mapping, so the header then carries no fields.
    if (!transferToUserId.isEmpty()) {
      mappings.add(Mapping.forString("transferToUserId$", transferToUserId));
    }
  }

  @Override
  public String getStringRepresentation() {
    return transferToUserId;
  }

  public static UserTerritoryDeleteHeader fromString(String value) {
    // A null value yields the same header as the no-argument constructor.
    return new UserTerritoryDeleteHeader(value);
  }
  
  @Override
	public int hashCode() {
		return this.transferToUserId.hashCode();
	}
	
	@Override
	public boolean equals(Object otherObj) {
		if (otherObj == this) {
			return true;
		} else if (otherObj instanceof UserTerritoryDeleteHeader) {
			return this.transferToUserId.equals(((UserTerritoryDeleteHeader) otherObj).transferToUserId);
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Brackets make an empty id visible as "transferToUserId: []", unlike the bare
		// getStringRepresentation.
		return "transferToUserId: [" + transferToUserId + "]";

	}

}
