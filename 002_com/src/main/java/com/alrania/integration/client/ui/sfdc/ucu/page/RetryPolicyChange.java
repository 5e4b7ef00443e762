package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;

import java.util.List;
import java.util.logging.Logger;

/**
 * Updates the mappings of a Salesforce UCU request Transformation so
 * that they implement the retry policy that has just been choosen in
 * the UCU edit wizard.
 */
final class RetryPolicyChange implements RequestMappingsModifier {
	
	/**
	 * Builds a new mapper on every call, so each application starts from the list passed in.
	 */
	private final RetryPolicy newPolicy;
	private Logger logger = Logger.getAnonymousLogger();
	
	/**
	 * Creates a modifier for the map list of a Salesforce UCU request
	 * Transformation to change the retry policy so that it matches the
	 * newPolicy parameter.
	 * 
	 * @param newPolicy retry policy to apply
	 */
	public RetryPolicyChange(final RetryPolicy newPolicy) {
		this.newPolicy = newPolicy;
	}
	
	@Override
	public void setLogger(final Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}
	
	@Override
	public void modifyMapList(final List<String> mapList) {
		final RetryPolicyMapper mapper = new RetryPolicyMapper(newPolicy);
		// The logger is set before applying, so the mapper's output goes to the caller's logger.
		mapper.setLogger(logger);
		mapper.applyRetryPolicy(mapList);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " --> " + newPolicy;
	}
}
