/*
 * Builds a reduced NetSuiteDefinition from a parsed WSDL, keeping only schema elements reachable
 * from the supported operations and the headers. compress first records each operation's request
 * and response root elements. It then walks dependencies and derived types breadth-first from
 * those roots and the headers, copying each reached element into the definition and collecting its
 * namespace. Finally it adds the schema of each collected namespace and compresses it against that
 * namespace set.
 */
package org.alrania.integration.server.netsuite.factory;

import com.google.common.collect.Queues;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.NetSuiteConstants;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteOperationRootElements;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaGlobalElement;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaXsd;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteWsdl;

public class NetSuiteDefinitionCompressor {
	final NetSuiteWsdl wsdl;
	final NetSuiteDefinition definition = new NetSuiteDefinition();

	/**
	 * Work queue and collected namespaces for the type walk; both are created in compressTypes and
	 * stay null until compress runs.
	 */
	Queue<XsdGlobalElementName> processingElements;
	Set<String> targetNamespaces;

	NetSuiteDefinitionCompressor(NetSuiteWsdl wsdl) {
		this.wsdl = wsdl;
	}

	public NetSuiteDefinition compress() {
		definition.setServiceUrl(wsdl.getServiceUrl());
		compressOperation();
		compressTypes();

		// This loop must follow compressTypes, since targetNamespaces is complete only after every
		// reachable element has been visited.
		for (String targetNamespace : targetNamespaces) {
			NetSuiteSchemaXsd netSuiteSchemaXsd = wsdl.getDefinitions()
					.getNetSuiteSchemaXsdExists(targetNamespace);
			definition.putNetSuiteSchemaXsdWithPrefix(targetNamespace,
					netSuiteSchemaXsd);
			netSuiteSchemaXsd.compress(targetNamespaces);
		}

		return definition;
	}

	private void compressOperation() {
		for (String operation : NetSuiteConstants.instance.supportedOperations) {
			// Message names are the operation name plus "Request" or "Response". A missing message
			// throws ConnectorNetSuiteDefinitionError, and this includes the request of a search
			// operation whose request root is then dropped.
			XsdGlobalElementName request = getOperationElement(operation
					+ "Request");

			XsdGlobalElementName response = getOperationElement(operation
					+ "Response");

			// search operations have no request root
			if (NetSuiteConstants.instance.isNetSuiteSearchOperation(operation)) {
				definition.getOperationRoots().put(operation, new NetSuiteOperationRootElements(null, response));
			} else {
				definition.getOperationRoots().put(
						operation,
						new NetSuiteOperationRootElements(request,
								response));
			}
		}
	}

	private XsdGlobalElementName getOperationElement(String operation) {
		XsdGlobalElementName xsdGlobalElementName = wsdl.getMessages().get(
				operation);
		if (xsdGlobalElementName == null) {
			throw new ConnectorNetSuiteDefinitionError("operation " + operation
					+ " not found");
		}
		return xsdGlobalElementName;
	}

	private void compressTypes() {
		processingElements = Queues.newArrayDeque();
		targetNamespaces = Sets.newHashSet();

		for (Map.Entry<String, XsdGlobalElementName> e : wsdl.getHeaders()
				.entrySet()) {
			processingElements.add(e.getValue());
		}
		for (Map.Entry<String, NetSuiteOperationRootElements> e : definition
				.getOperationRoots().entrySet()) {
			NetSuiteOperationRootElements value = e.getValue();
			if (value.getRequestRoot() != null) {
				processingElements.add(value.getRequestRoot());
			}
			processingElements.add(value.getResponseRoot());
		}

		// Already processed elements are skipped, so shared or cyclic references are handled once
		// and the queue eventually drains.
		Set<XsdGlobalElementName> stopTypes = Sets.newHashSet();
		while (!processingElements.isEmpty()) {
			XsdGlobalElementName xsdGlobalElementName = processingElements.poll();
			if (stopTypes.contains(xsdGlobalElementName)) {
				continue;
			}

			compressTypes(xsdGlobalElementName);
			stopTypes.add(xsdGlobalElementName);
		}
	}

	private void compressTypes(XsdGlobalElementName xsdGlobalElementName) {
		NetSuiteSchemaGlobalElement globalElement = wsdl.getDefinitions()
				.getNetSuiteSchemaGlobalElementExists(xsdGlobalElementName);
		// Each reached element enqueues both its dependencies and the types derived from it, so
		// every subtype of a reached base type is kept too.
		processingElements.addAll(globalElement.getDependsGlobalElements());

		Set<XsdGlobalElementName> derivedTypes = wsdl.getDefinitions()
				.getDerivedTypes().getDeriveTypes(xsdGlobalElementName);
		if (derivedTypes != null) {
			processingElements.addAll(derivedTypes);
			// The derived-type map is filled only for base types that have subtypes.
			definition.getDerivedTypes().put(xsdGlobalElementName, derivedTypes);
		}

		targetNamespaces.add(xsdGlobalElementName.getNamespace());

		definition.putGlobalELement(xsdGlobalElementName, globalElement);
	}
}
