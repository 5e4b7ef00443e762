package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import com.google.common.collect.Sets;
import com.alrania.integration.client.sfdc.data.AbstractMapper;
import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.UCURequestHeader;
import org.alrania.integration.salesforce.config.ConstantHeaderMapping;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.integration.structure.mapping.MapStringFormat;

/*
 * Maps the request header to the request Transformation.
 */
final class RequestMapper extends AbstractMapper {
	private final Transformation tx;
	private final SfdcMethodConfig methodConfig;
	/**
	 * Null means no external ID mapping is inserted and none is removed.
	 */
	private String externalIdFieldName;

	// creates the request mapper
	public RequestMapper(Transformation tx, SfdcMethodConfig methodConfig) {
		this.tx = tx;
		this.methodConfig = methodConfig;
	}

	// sets the field name to apply as the external ID field. If not set, no
	// external ID field mapping is created.
	public void setExternalIdFieldName(String externalIdFieldName) {
		this.externalIdFieldName = externalIdFieldName;
	}

	// remove any old mapping, and puts in the current information
	public void updateHeaderMappings(UCURequestHeader requestHeader) {
		// Removal, reinsertion and apply run under one data lock so the map list is rewritten as a
		// unit.
		synchronized (tx.getDataLock()) {
			// recreate the list without the removed items
			List<String> mappings = tx.getMapList();
			// Old header entries go before new ones are inserted, so they are replaced rather than
			// duplicated.
			removeExistingHeaderMappings(mappings);
			setMapList(mappings);

			// and fill it back in
			insertHeaderMappings(requestHeader);
			apply(tx);
		}
	}

	// removes any request header mappings from the list of mappings
	private void removeExistingHeaderMappings(List<String> mappings) {
		Set<String> paths = collectHeaderPaths();
		Iterator<String> next = mappings.iterator();
		while (next.hasNext()) {
			// Matches on the target path only; any mapping aimed at a header path is dropped
			// whatever its source.
			if (paths.contains(MapStringFormat.parse(next.next()).getTargetPath().toString())) {
				next.remove();
			}
		}
	}

	// returns the request header paths for each request header in this call
	private Set<String> collectHeaderPaths() {
		Set<String> paths = Sets.newHashSet(
				methodConfig.getProperty("TruncateFieldsHeaderPath"),
				methodConfig.getProperty("AutoResponseEmailHeaderPath"),
				methodConfig.getProperty("OtherEmailHeaderPath"),
				methodConfig.getProperty("UserEmailHeaderPath"),
				methodConfig.getProperty("DebugLevelHeaderPath"));

		// With no external ID name, a mapping already aimed at ExternalIdFieldPath is left in
		// place.
		if (externalIdFieldName != null) {
			paths.add(methodConfig.getProperty("ExternalIdFieldPath"));
		}
		// The cast through a raw Iterable assumes every element is a ConstantHeaderMapping; any
		// other type fails with ClassCastException in the loop.
		for (ConstantHeaderMapping m : (Iterable<ConstantHeaderMapping>) (Iterable) methodConfig.getConstantHeaderMappings()) {
			paths.add(m.getTargetPath());
		}
		return paths;
	}

	// places the current settings of the retry policy into the request Map.
	public void updateRetryPolicy(RetryPolicy retryPolicy) {
		// recreate all mappings from the Transformation
		synchronized (tx.getMapList()) {
			setMapList(tx.getMapList());
			mapRetryPolicy(retryPolicy);
			apply(tx);
		}
	}

	// creates the mappings necessary for the generation of the request
	// payload, and for the mapping of the header and retry policy.
	public void insertAllRequestMappings(UCURequestHeader requestHeader,
			RetryPolicy retryPolicy) {
		// Starts from an empty list, so every mapping already on tx is replaced.
		setMapList(new ArrayList<>());
		synchronized (tx.getDataLock()) {
			insertRequestGeneratorMappings();
			insertHeaderMappings(requestHeader);
			mapRetryPolicy(retryPolicy);
			setNoSourceDataUsed(true);
			apply(tx);
		}
	}

	// map the request header items to their final destinations
	private void insertHeaderMappings(UCURequestHeader header) {
		// first set any constant elements from the method config
		insertConstantRequestHeaderMappings(methodConfig);
		// then add the rest of the header values
		insertMapping(methodConfig.getProperty("TruncateFieldsHeaderPath"),
				header.isTruncateFieldsEnabled());

		// One flag drives all three email headers.
		boolean emailTriggerEnabled = header.isEmailTriggerEnabled();
		insertMapping(methodConfig.getProperty("AutoResponseEmailHeaderPath"),
				emailTriggerEnabled);
		insertMapping(methodConfig.getProperty("OtherEmailHeaderPath"),
				emailTriggerEnabled);
		insertMapping(methodConfig.getProperty("UserEmailHeaderPath"),
				emailTriggerEnabled);

		// The debug mode is written as its toString text.
		insertMapping(methodConfig.getProperty("DebugLevelHeaderPath"),
				header.getDebugMode().toString());

		if (externalIdFieldName != null) {
			insertMapping(methodConfig.getProperty("ExternalIdFieldPath"),
					externalIdFieldName);
		}
	}
}
