/*
 * Builds operation pipelines from entities held in memory and checks what the pipeline factory,
 * the validator and Operation.setPipeline do with them. The items map, read through the lookup,
 * serves as the entity store for the factory. add registers each entity under its id, so entities
 * must be added before createPipeline resolves ids. validate runs TransformationPipelineValidator
 * and keeps only the message texts, dropping each status.
 */
package org.alrania.integration.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineValidator;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.junit.Test;

public class OperationPipelineTest {

    private final Map<IntegrationEntityId, IntegrationEntity> items = Maps.newHashMap();

    private final IntegrationEntityLookup lookup = new IntegrationEntityLookup() {
        public IntegrationEntity getEntity(IntegrationEntityId id) {
            return items.get(id);
        }
        // Returns null both for an unknown id and for an entity of another type, so a lookup with
        // the wrong type looks like a missing entity.
        public <T extends IntegrationEntity> T getEntity(IntegrationEntityId id, Class<T> expectedType) {
            IntegrationEntity e = items.get(id);
            return expectedType.isInstance(e) ? expectedType.cast(e) : null;
        }
    };

    /**
     * Returns the entity it was given, so a test can register it and keep a reference in one
     * expression.
     */
    private <T extends IntegrationEntity> T add(T entity) {
        items.put(entity.getID(), entity);
        return entity;
    }

    private List<String> validate(Operation op, OperationPipeline pipeline) {
        final List<String> messages = Lists.newArrayList();
        new TransformationPipelineValidator(op, pipeline, new ValidationMessageCollector() {
            public ValidationContext context() {
                return null;
            }
            public void addMessage(String message, ValidationStatus status) {
                messages.add(message);
            }
        }).validate();
        return messages;
    }

    @Test
    public void buildsSourceTransformationTargetAndAppliesItToTheOperation() {
        // Only the transformation is named by an id property on the operation, so the factory must
        // resolve it through the lookup. The source and target are set on the operation directly.
        Source source = add(new Source(new SourceId(), "In", new LocalFileLocation()));
        Transformation transformation = add(new Transformation(new TransformationId(), "Map"));
        transformation.setInputStructure(new SimpleTextStructure("in", false));
        transformation.setOutputStructure(new SimpleTextStructure("out", false));
        Target fileTarget = add(new Target(new TargetId(), "Out", new LocalFileLocation()));
        Target dbTarget = add(new Target(new TargetId(), "Db", new DatabaseLocation()));

        Operation op = new Operation(new OperationId(), "Op");
        op.setOperationType(TransformationOperationType.TYPE);
        op.setSource(source);
        op.setProperty(Operation.TRANSFORMATION_ID, transformation.getID());
        op.setTarget(fileTarget);

        // The result has three activities, and each holds the very entity object registered above,
        // which assertSame checks.
        OperationPipeline pipeline = new TransformationPipelineFactory().createPipeline(op, lookup);
        assertEquals(3, pipeline.getActivityCount());
        assertSame(source, pipeline.getFirstActivityOfType(SourceActivity.class).getContent());
        assertSame(transformation, pipeline.getFirstActivityOfType(TransformationActivity.class).getContent());
        assertSame(fileTarget, pipeline.getFirstActivityOfType(TargetActivity.class).getContent());
        assertTrue(validate(op, pipeline).isEmpty());

        // Swapping the database target in only inside the pipeline makes the validator report
        // exactly one incompatibility message. setPipeline then copies the pipeline's ends back
        // into the operation: the target id becomes dbTarget's and the source id stays.
        pipeline.getFirstActivityOfType(TargetActivity.class).setContent(dbTarget);
        assertEquals(Lists.newArrayList("The target is not compatible with the selected transformation"), validate(op, pipeline));
        op.setPipeline(pipeline);
        assertEquals(dbTarget.getID(), op.getTargetId());
        assertEquals(source.getID(), op.getSourceId());
    }

    @Test
    public void anEmptiedPipelineTakesItsActivityBackAtEitherEnd() {
        SourceActivity only = new SourceActivity("Source");
        OperationPipeline pipeline = new OperationPipeline(TransformationOperationType.TYPE,
            Lists.newArrayList(only));
        pipeline.removeActivity(only);
        pipeline.insertFirst(only);
        assertSame(only, pipeline.getFirstActivity());
        pipeline.removeActivity(only);
        pipeline.insertLast(only);
        assertSame(only, pipeline.getLastActivity());
    }
}
