/*
 * Asks a web service pipeline's insertion policy what may go on the link right after the call
 * activity. When the call feeds the target directly, only a script may be inserted there. When a
 * response transformation follows the call, nothing may be inserted on that link.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.junit.Test;

public class FunctionCallInsertionPolicyTest {

    @Test
    public void allowsAScriptAfterTheCallOnlyWhereTheChainRulesDo() {
        WebServiceCallActivity call = new WebServiceCallActivity("Call");
        TargetActivity target = new TargetActivity("Target");
        OperationPipeline pipeline = new OperationPipeline(WebServiceOperationType.TYPE, ImmutableList.of(
                new SourceActivity("Source"), new TransformationActivity("Request"), call, target));
        assertEquals(ImmutableSet.of(PipelineActivityType.SCRIPT),
                pipeline.getInsertionPolicy().getAllowedActivities(new ActivityConnection(call, target)));

        // Each pipeline gets its own call activity, so the second connection refers only to
        // activities inside the second pipeline.
        call = new WebServiceCallActivity("Call");
        TransformationActivity response = new TransformationActivity("Response");
        pipeline = new OperationPipeline(WebServiceOperationType.TYPE, ImmutableList.of(
                new SourceActivity("Source"), new TransformationActivity("Request"), call, response, new TargetActivity("Target")));
        assertEquals(ImmutableSet.of(),
                pipeline.getInsertionPolicy().getAllowedActivities(new ActivityConnection(call, response)));
    }
}
