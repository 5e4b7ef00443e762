package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.AbstractMapper;
import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.util.List;

import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.MappingPredicates;

/**
 * This class is responsible for mapping the query string, the SOAP headers and the
 * retry policy into the request transformation of the query wizard.
 */
public final class QueryRequestMapper extends AbstractMapper {
	private final Transformation tx;
	private final SoapHeader[] nonDefaultSoapHeaders;

	/*
	 * The path used by the request transformation to map the query string
	 * generated from the wizard into the request envelope to make the API call.
	 */
	private final String queryStringPath = "root$transaction.body$query$queryString$";


	public QueryRequestMapper(Transformation tx, SoapHeader... nonDefaultSoapHeaders) {
		this.tx = tx;
		this.nonDefaultSoapHeaders = nonDefaultSoapHeaders;
	}

	/**
	 * Builds the full request mapping set from an empty list: generator, SOAP headers for QUERY,
	 * retry policy, then the query. It applies the set to tx as one unit under tx's data lock.
	 */
	public void insertAllRequestMappings(String queryString, SalesforceConnector connector,
			RetryPolicy retryPolicy) {
		List<String> mapList = Lists.newArrayList();

		synchronized (tx.getDataLock()) {
			// Every insert below adds to this list before apply writes it to tx.
			setMapList(mapList);

			insertRequestGeneratorMappings();
			insertHeaderMappings(SfdcMethod.QUERY, connector, nonDefaultSoapHeaders);
			mapRetryPolicy(retryPolicy);
			mapQuery(queryString);

			// The request takes no data from a source.
			setNoSourceDataUsed(true);

			apply(tx);
		}
	}

	private void mapQuery(String queryString) {
		insertMapping(queryStringPath, queryString);
	}

	/**
	 * Keeps every existing mapping except the one targeting the query string node, then maps the
	 * new query. Header and retry mappings therefore survive.
	 */
	public void replaceQuery(String queryString) {
		synchronized (tx.getDataLock()) {
			List<String> existingMappings = removeExistingQuery();

			setMapList(existingMappings);
			mapQuery(queryString);
			apply(tx);
		}
	}

	private List<String> removeExistingQuery() {
		// Matches on queryStringPath, so this path must stay the same one that mapQuery writes to.
		Predicate isNotQueryString = Predicates.not(MappingPredicates.toTargetNode(queryStringPath));
		return Lists.newArrayList(FluentIterable.from(tx.getMappings())
				.filter(isNotQueryString).transform(MapStringFormat.MAPPING_TO_STRING));
	}
}
