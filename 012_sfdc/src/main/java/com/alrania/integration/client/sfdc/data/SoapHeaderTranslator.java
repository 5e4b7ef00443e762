/*
 * Converts SOAP header objects to and from the name/value pairs stored on wizard entities, using
 * one fixed table that links each stored name to a header class. toSoapHeader looks up the class
 * by name and calls that class's static fromString method reflectively with the stored value.
 * toDataStoreRepresentation looks up the name by the header's class and stores
 * getStringRepresentation as the value. A stored header can be read back only if the names and
 * classes on both sides match exactly.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.Map;

import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.salesforce.soap.header.AllOrNoneHeader;
import org.alrania.integration.salesforce.soap.header.AllowFieldTruncationHeader;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.header.CallOptions;
import org.alrania.integration.salesforce.soap.header.DebuggingHeader;
import org.alrania.integration.salesforce.soap.header.DisableFeedTrackingHeader;
import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.soap.header.MruHeader;
import org.alrania.integration.salesforce.soap.header.OwnerChangeOptionsHeader;
import org.alrania.integration.salesforce.soap.header.PackageVersionHeader;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.soap.header.StreamingEnabledHeader;
import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * Translates between {@link SoapHeader}s and their stored representation.
 */
public final class SoapHeaderTranslator {
	
	/**
	 * A bidirectional map, so one table serves both lookups; ImmutableBiMap.copyOf rejects a table
	 * in which two names map to the same class.
	 */
	private final ImmutableBiMap<String, Class<? extends SoapHeader>> translationTable;

	{
		// Built in an instance initializer, so each translator builds its own copy of the table.
		Map<String, Class<? extends SoapHeader>> table = Maps.newHashMap();
		table.put("AssignmentRule", AssignmentRuleHeader.class);
		table.put("CallOptions", CallOptions.class);
		table.put("Debugging", DebuggingHeader.class);
		table.put("Email", EmailHeader.class);
		table.put("QueryOptions", QueryOptions.class);
		table.put("Session", SessionHeader.class);
		table.put("UserTerritoryDelete", UserTerritoryDeleteHeader.class);
		table.put("PackageVersion", PackageVersionHeader.class);
		table.put("AllOrNone", AllOrNoneHeader.class);
		table.put("AllowFieldTruncation", AllowFieldTruncationHeader.class);
		table.put("DisableFeedTracking", DisableFeedTrackingHeader.class);
		// Unlike most entries, these two keys keep the Header suffix; stored names must match
		// these keys exactly, suffix included.
		table.put("MruHeader", MruHeader.class);
		table.put("StreamingEnabledHeader", StreamingEnabledHeader.class);
		table.put("OwnerChangeOptions", OwnerChangeOptionsHeader.class);
		
		translationTable = ImmutableBiMap.copyOf(table);
	}


	/**
	 * Converts a header stored in a SFDC project to a {@link SoapHeader}
	 * instance.
	 */
	public SoapHeader toSoapHeader(SalesforceWizardEntity.Header h) {
		final String name = h.name;
		final String value = h.value;
		
		// Exact, case-sensitive lookup: a stored name not in the table ends in the exception
		// below.
		Class<? extends SoapHeader> type = translationTable.get(name);
		if (type == null) {
			throw new RuntimeException("Unknown SOAP header: " + name + ". This is a bug.");
		}

		try {
			// Each registered class needs a public static fromString(String); the null receiver
			// works only because the method is static. Any reflective failure, or an exception
			// thrown inside fromString, is rethrown below with the original as its cause.
			Method clazz = type.getMethod("fromString", String.class);
			return (SoapHeader) clazz.invoke(null, value);
		} catch (Exception e) {
			throw new RuntimeException("Invalid client configuration. This is a bug. Tried to create the SOAP header " + name + " but got this error: " + e.getMessage(), e);
		}
	}

	
	/**
	 * Translates a {@link SoapHeader} instance to the representation stored in
	 * the SFDC project.
	 */
	public SalesforceWizardEntity.Header toDataStoreRepresentation(SoapHeader header) {
		// Matched on the exact runtime class, so an instance of a subclass of a registered header
		// class finds no name and throws.
		String headerName = translationTable.inverse().get(header.getClass());
		if (headerName == null) {
			throw new RuntimeException("Failed to store a SOAP header of type " + header.getClass().getName() + " in the project data, because there is no corresponding internal name for it. This is a bug.");
		}
		
		return new SalesforceWizardEntity.Header(headerName, header.getStringRepresentation());
	}
	
}
