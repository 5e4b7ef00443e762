package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;

/**
 * An {@link OperationPipelineProtector} that is specific to SOAP pipelines.
 * The web service call is always protected; which of the request and response
 * transformations are protected is specified at construction.
 */
public final class SoapPipelineProtector extends OperationPipelineProtector {
	
	/**
	 * The SOAP operation pipeline transformations to protect.
	 */
	public static enum Transformation {
        REQUEST,
        RESPONSE
    }

	private final ImmutableSet<Transformation> transformationsToProtect;

	
	/**
	 * Constructs a new instance using the given set of transformations as the
	 * SOAP transformations to protect.
	 */
	public SoapPipelineProtector(EnumSet<Transformation> transformationsToProtect) {
		// The set is copied into an immutable enum set, so later changes to the caller's EnumSet
		// have no effect. With an empty set, only the web service call is protected.
		this.transformationsToProtect = Sets.immutableEnumSet(transformationsToProtect);
	}
	
	
	@Override
	public void protectPipeline(OperationPipeline pipeline) {
		// Assumes the pipeline has a WebServiceCallActivity; without one, getFunctionActivity
		// returns null and this throws NullPointerException.
		WebServicePipelineBrowser browser = new WebServicePipelineBrowser(pipeline);
		browser.getFunctionActivity().setReadOnly(true);
		
		// This only ever sets read-only to true. A transformation that is not listed keeps
		// whatever read-only state it already had.
		for (Transformation t : transformationsToProtect) {
			(t == Transformation.REQUEST ? browser.getRequestActivity() : browser.getResponseActivity()).setReadOnly(true);
		}
	}
	
}
