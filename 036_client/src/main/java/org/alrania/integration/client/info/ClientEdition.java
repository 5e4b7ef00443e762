/*
 * Lists the client editions, each with the string id that ClientInfo.getEdition matches against
 * the Edition configuration value. UNKNOWN is the fallback when the configured value matches no
 * other id.
 */
package org.alrania.integration.client.info;

import org.alrania.system.EnumWithId;

/**
 * The editions of the client application
 */
public enum ClientEdition implements EnumWithId<String> {
    
	/**
	 * The Enterprise edition
	 */
	ENTERPRISE("enterprise"),
	
	/**
	 * The Professional edition
	 */
	PROFESSIONAL("professional"),
	
	/**
	 * The Salesforce DataLoader edition
	 */
	SFDC_DATA_LOADER("sfdc_dataloader"),
	
	/**
	 * The edition is not known
	 */
	UNKNOWN("unknown");

    private final String id;
    
    private ClientEdition(String id) {
        this.id = id;
    }
    
    /** {@inheritDoc} */
    @Override 
    public String getId() {
        return this.id;
    }
}
