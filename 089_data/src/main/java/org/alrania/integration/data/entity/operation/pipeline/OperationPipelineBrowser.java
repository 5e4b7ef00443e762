/*
 * Wraps one OperationPipeline and offers typed navigation over it: finding the first or last
 * activity of a class, reading an activity's content only when it has the requested type, and
 * stepping forward to the next activity of a class. Misses return null rather than throwing, and
 * the source and target setters do nothing when no matching activity exists. Every lookup goes
 * straight to the pipeline, so it reflects its current contents.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;

/**
 * Helper class for navigating an OperationPipeline
 */
public class OperationPipelineBrowser {

    public OperationPipelineBrowser(OperationPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public final int getActivityCount() {
        return pipeline.getActivityCount();
    }

    protected final <A extends PipelineActivity> A getFirstActivityOfType(Class<A> type) {
        return pipeline.getFirstActivityOfType(type);
    }

    protected final <A extends PipelineActivity> A getLastActivityOfType(Class<A> type) {
        return pipeline.getLastActivityOfType(type);
    }

    public final SourceActivity getSourceActivity() {
        return getFirstActivityOfType(SourceActivity.class);
    }

    public final Source getSource() {
        return getFirstContent(SourceActivity.class, Source.class);
    }

    public final void setSource(Source source) {
        SourceActivity activity = getSourceActivity();
        if (activity != null) {
            activity.setContent(source);
        }
    }

    public final TargetActivity getTargetActivity() {
        return getFirstActivityOfType(TargetActivity.class);
    }

    public final Target getTarget() {
        return getFirstContent(TargetActivity.class, Target.class);
    }

    public final void setTarget(Target target) {
        TargetActivity activity = getFirstActivityOfType(TargetActivity.class);
        if (activity != null) {
            activity.setContent(target);
        }
    }

    public final OperationPipeline getPipeline() {
        return pipeline;
    }

    public final <A extends PipelineActivity, T> T getFirstContent(Class<A> activityType, Class<T> contentType) {
        PipelineActivity activity = getFirstActivityOfType(activityType);
        // A null result covers two cases alike: no activity of that class, or content that is null
        // or of another type.
        return (activity != null ? getActivityContent(activity, contentType) : null);
    }

    protected final <T> T getActivityContent(PipelineActivity activity, Class<T> type) {
        Object content = activity.getContent();
        // isInstance is false for null, so missing content returns null.
        if (type.isInstance(content)) {
            return type.cast(content);
        }
        return null;
    }

    public final <A extends PipelineActivity, T> T getLastContent(Class<A> activityType, Class<T> contentType) {
        PipelineActivity activity = getLastActivityOfType(activityType);
        return (activity != null ? getActivityContent(activity, contentType) : null);
    }

    /**
     * Skips activities of other classes until a match or the end; after must be in the pipeline,
     * or the pipeline throws IllegalArgumentException.
     */
    protected final <A extends PipelineActivity> A getNextActivity(PipelineActivity after, Class<A> activityType) {
        PipelineActivity activity = pipeline.getNextActivity(after);
        while (activity != null) {
            if (activityType.isInstance(activity)) {
                return activityType.cast(activity);
            }
            activity = pipeline.getNextActivity(activity);
        }
        return null;
    }

    protected final <A extends PipelineActivity, T> T getNextContent(PipelineActivity a, Class<A> ac, Class<T> ct) {
        PipelineActivity activity = getNextActivity(a, ac);
        return (activity != null ? getActivityContent(activity, ct) : null);
    }

    public final Iterable<IntegrationEntity> collectAllProjectItems() {
        // The activity list is copied when called, but contents are read lazily during iteration;
        // the class filter drops null and non-entity contents.
        return FluentIterable
                .from(pipeline.getActivities())
                .transform(new Function<PipelineActivity, Object>() {
                    @Override
                    public Object apply(PipelineActivity activity) {
                        return activity.getContent();
                    }
                })
                .filter(IntegrationEntity.class);
    }

    private final OperationPipeline pipeline;
}
