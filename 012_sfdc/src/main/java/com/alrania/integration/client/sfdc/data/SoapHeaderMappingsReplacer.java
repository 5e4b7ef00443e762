package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;

/**
 * Replaces all SFDC-specific SOAP header mappings in a list of target structure
 * mappings with a new set of SOAP header mappings.
 */
public final class SoapHeaderMappingsReplacer {

	private final ImmutableSet<SoapHeader> newHeaders;
	private Logger logger;
	
	
	public SoapHeaderMappingsReplacer(Set<SoapHeader> newHeaders) {
		this.logger = Logger.getAnonymousLogger();
		// The set is copied here, so later changes to the caller's set do not change which headers
		// are added. ImmutableSet.copyOf rejects null elements.
		this.newHeaders = ImmutableSet.copyOf(newHeaders);
	}
	
	public void setLogger(Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}

	/**
	 * The list is changed in place, so it must be modifiable. Old header mappings are removed
	 * before the new ones are added, so the removal pass never drops the mappings just added.
	 */
	public void replaceSoapHeaders(List<String> targetStructureMappings) {
		// Remove all header mappings
		removeExistingHeaderMappings(targetStructureMappings);

		// Re-add the new headers
		for (SoapHeader header : newHeaders) {
			List<String> newMaps = header.getMapList();
			logger.info("Adding new mappings: " + Joiner.on('\n').join(newMaps));
			targetStructureMappings.addAll(newMaps);
		}
	}

	private void removeExistingHeaderMappings(List<String> targetStructureMappings) {
		String soapHeaderPrefix = "root$transaction.header$";
		
		// Remove existing header operations (those starting with
		// root$transaction.header$)
		Iterator<String> it = targetStructureMappings.iterator();
		while (it.hasNext()) {
			String s = it.next();
			Mapping mapStringFormat = MapStringFormat.parse(s);

			// Every entry is parsed. Only entries whose target path starts with the header prefix
			// are removed; all others stay in their original order.
			if (mapStringFormat.getTargetPath().toString().startsWith(soapHeaderPrefix)) {
				it.remove();
				logger.fine("Removing existing mapping: " + s);
			}
		}
	}
	
}
