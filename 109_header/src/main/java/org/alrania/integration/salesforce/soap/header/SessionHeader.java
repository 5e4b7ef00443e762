/*
 * Builds the SOAP header "SessionHeader", which maps the "sessionId$" variable to a
 * session-variable name chosen from an optional connector id. The id is held as a string that is
 * empty when there is none. That same string is returned by getStringRepresentation, accepted by
 * fromString, and used for equality and hashing, so fromString(getStringRepresentation()) yields
 * an equal header.
 */
package org.alrania.integration.salesforce.soap.header;

import com.google.common.base.Strings;

import java.util.List;

import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.SalesforceSessionVariables;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class SessionHeader extends SoapHeader {
	     
	private final String connectorId; //connectorId or Empty if none
	
	public SessionHeader(SalesforceConnectorId connectorId) {
		super("SessionHeader");
		// A null connector becomes "", which later selects the default session variable.
		this.connectorId = (connectorId == null) ? "" : connectorId.toString();
	}
	
	private SessionHeader(String connectorId) {
		super("SessionHeader");
		// Callers reach this only through fromString, which has already turned null into "".
		this.connectorId = connectorId;
	}
	
	@Override
	public String getStringRepresentation() {
		return connectorId;
	}
	
	  public static SessionHeader fromString(String value) {
		    return new SessionHeader(Strings.nullToEmpty(value));
		  }
	  
	 @Override
	protected void collectMappings(List<Mapping> mappings) {
	    // An empty id maps to "__Salesforce.SessionID"; any other id gets its variable name from
	    // SalesforceSessionVariables.
	    mappings.add(Mapping.forVariableUsingGet("sessionId$",
	    		(connectorId.isEmpty()) ? "__Salesforce.SessionID" : SalesforceSessionVariables.getSessionId(connectorId)));
	  }
	 
	@Override
	public String toString() {
		return "SessionHeader";
	}
	
	@Override
	public int hashCode() {
		return this.connectorId.hashCode();
	}
	
	@Override
	public boolean equals(Object otherObj) {
		if (otherObj == this) {
			return true;
		} else if (otherObj instanceof SessionHeader) {
			return this.connectorId.equals(((SessionHeader) otherObj).connectorId);
		}
		return false;
	}


}
