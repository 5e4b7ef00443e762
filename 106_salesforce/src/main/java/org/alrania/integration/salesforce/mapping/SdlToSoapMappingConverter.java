/*
 * Picks the converter that rewrites mappings into SOAP request paths for a Salesforce method;
 * callers can check isSupportedForRequest first, because forRequest throws for any other method.
 */
package org.alrania.integration.salesforce.mapping;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.structure.mapping.Mapping;

public abstract class SdlToSoapMappingConverter {

	public static boolean isSupportedForRequest(SfdcMethod method) {
		switch (method) {
		case UPSERT:
		case CREATE:
		case UPDATE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The cases here must match isSupportedForRequest, or a method reported as supported would
	 * throw.
	 */
	public static SdlToSoapMappingConverter forRequest(SfdcMethod method, String objectName) {
		switch (method) {
		case UPSERT:
		case CREATE:
		case UPDATE:
			return new UcuMappingConverter(method, objectName);
		default:
			throw new UnsupportedOperationException();
		}
	}

	public abstract ImmutableList<Mapping> toSoap(List<? extends Mapping> mappings);

}
