/*
 * Wraps a transformation as one step of an operation pipeline, tagged with the TRANSFORMATION
 * activity type. Instances come from the three constructors or from newInstance. The wrapped
 * transformation, read through getContent, drives both the pass-through check and the link back to
 * the operation. The activity also reports that it can carry scripted links.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.util.id.KongaGuid;

/**
 * An activity for transforming data using a transformation. A transformation
 * activity is defined by a transformation ID.
 * 
 * @see EntityActivity
 */
public final class TransformationActivity extends EntityActivity<Transformation> {
    public TransformationActivity(final String name) {
        super(PipelineActivityType.TRANSFORMATION, Transformation.class, name);
    }

    public TransformationActivity(final KongaGuid id, final String name) {
        super(PipelineActivityType.TRANSFORMATION, Transformation.class, id, name);
    }

    private TransformationActivity(final Transformation transformation, final String name) {
        super(PipelineActivityType.TRANSFORMATION, Transformation.class, transformation, name);
    }

    /**
     * Creates a transformation activity for the specified transformation.
     * 
     * @param transformation transformation
     * @param name name of the activity
     * @return transformation activity for the transformation
     */
    public static TransformationActivity newInstance(final Transformation transformation, final String name) {
        // A null transformation yields an activity that has only a name, so a caller can pass a
        // lookup result that found nothing.
        if (transformation == null) {
            return new TransformationActivity(name);
        } else {
            return new TransformationActivity(transformation, name);
        }
    }

    @Override
    public TransformationActivity clone() {
        return (TransformationActivity) super.clone();
    }

    /**
     * Delegates to the static check on Transformation with the wrapped content, so the answer
     * follows whichever transformation the activity holds now.
     */
    public boolean isPassThrough() {
        return Transformation.isPassThrough(getContent());
    }

    @Override
    protected EntityLink createOperationLink(final Operation operation) {
        // Source and target activities link through a named ID property, but a transformation is
        // linked to the operation as a function link.
        return new OperationFunctionLink(getContent(), operation);
    }

    @Override
    public boolean canHaveScriptedLinks() {
        return true;
    }

    @Override
    public String getTypeName() {
        return EntityType.Transformation.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.Transformation.getPlural();
    }
}
