/*
 * Builds an entity's stored SOAP headers for its SFDC method by asking DefaultSoapHeaderLookup for
 * the method's default headers with the custom headers applied as overrides. It then converts each
 * header to its stored form with SoapHeaderTranslator and hands the resulting set to the entity.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * A convenience class for setting the SOAP headers associated with
 * an object.
 */
final class SoapHeaderSetter {

	private final SoapHeaderTranslator translator;
	/**
	 * Passed on unchanged to the default-header lookup as overrides.
	 */
	private final SoapHeader[] customHeaders;

	
	public SoapHeaderSetter(SoapHeaderTranslator translator, SoapHeader... customHeaders) {
		this.translator = translator;
		this.customHeaders = customHeaders;
	}


	/**
	 * Updates the given entity's SOAP headers.
	 */
	public void applyHeaders(SalesforceWizardEntity entity) {
		List<SoapHeader> headers = DefaultSoapHeaderLookup.getDefaultHeadersWithOverrides(entity.getMethod(), null, customHeaders);

		Set<SalesforceWizardEntity.Header> internalRepresentation = Sets.newHashSet();
		for (SoapHeader header : headers) {
			internalRepresentation.add(translator.toDataStoreRepresentation(header));
		}

		// The set is handed over only after every header has been translated, so a header the
		// translator rejects throws before the entity is touched.
		entity.setSoapHeaders(internalRepresentation);
	}

}
