/*
 * Immutable pair of a pipeline and an activity, typed by the activity's content type C so content
 * providers keep that type.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class ContentProviderContext<C> {
	private final OperationPipeline pipeline;
	private final PipelineActivity<C> activity;

	/**
	 * The factory infers C from the activity, so a PipelineActivity<Foo> yields a
	 * ContentProviderContext<Foo>.
	 */
	public static <C> ContentProviderContext<C> create(OperationPipeline pipeline, PipelineActivity<C> activity) {
		return new ContentProviderContext<C>(pipeline, activity);
	}

	/**
	 * Neither argument is checked for null.
	 */
	public ContentProviderContext(OperationPipeline pipeline, PipelineActivity<C> activity) {
		this.pipeline = pipeline;
		this.activity = activity;
	}

	public OperationPipeline getPipeline() {
		return pipeline;
	}

	public PipelineActivity<C> getActivity() {
		return activity;
	}
}
