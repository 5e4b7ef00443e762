/*
 * Rewrites each mapping's target path so it sits under the object node of an upsert, create or
 * update request, and keeps the expression unchanged; the root is computed once in the constructor
 * and reused for every mapping.
 */
package org.alrania.integration.salesforce.mapping;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

final class UcuMappingConverter extends SdlToSoapMappingConverter {

	private final String soapRoot;

	public UcuMappingConverter(SfdcMethod method, String objectName) {
		soapRoot = SalesforceWsdlConstants.getPathToObjectNodeInUcuRequest(method, objectName);
	}

	@Override
	public ImmutableList<Mapping> toSoap(List<? extends Mapping> mappings) {
		ImmutableList.Builder<Mapping> builder = ImmutableList.builder();
		for (Mapping mapping : mappings) {
			String expression = mapping.getExpression();
			builder.add(MappingFactory.newMapping(toSoapPath(mapping.getTargetPath().path), expression));
		}
		return builder.build();
	}

	/**
	 * Colons become dots and a trailing $ is added: with root R, path Account:Name becomes R +
	 * Account.Name$, and no separator is put between root and path.
	 */
	private NodePath toSoapPath(String path) {
		if (path.contains(":")) {
			path = path.replace(':', '.');
		}
		return new NodePath(soapRoot + path + "$");
	}

}
