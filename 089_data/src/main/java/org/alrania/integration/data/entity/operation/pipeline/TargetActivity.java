package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.PropertyBasedEntityLink;
import org.alrania.util.id.KongaGuid;

/**
 * An activity for handling the operation results on the specified target.
 * A target activity is defined by a target ID.
 * 
 * @see EntityActivity
 */
public final class TargetActivity extends EntityActivity<Target> {
    public TargetActivity(final String name) {
        super(PipelineActivityType.TARGET, Target.class, name);
    }

    public TargetActivity(final KongaGuid id, final String name) {
        super(PipelineActivityType.TARGET, Target.class, id, name);
    }

    /**
     * Private, so callers go through newInstance, which never passes a null target here.
     */
    private TargetActivity(final Target target, final String name) {
        super(PipelineActivityType.TARGET, Target.class, target, name);
    }

    /**
     * Creates a target activity for the specified target.
     * 
     * @param target target
     * @param name name of the activity
     * @return target activity for the target
     */
    public static TargetActivity newInstance(final Target target, final String name) {
        // A null target falls back to the name-only constructor instead of the private one.
        if (target == null) {
            return new TargetActivity(name);
        } else {
            return new TargetActivity(target, name);
        }
    }

    @Override
    public TargetActivity clone() {
        // The covariant return type spares callers a cast.
        return (TargetActivity) super.clone();
    }

    @Override
    protected EntityLink createOperationLink(final Operation operation) {
        // The target is tied to the operation through the operation's "target_id" property.
        return new PropertyBasedEntityLink(getContent(), operation, "target_id");
    }

    @Override
    public String getTypeName() {
        return EntityType.Target.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.Target.getPlural();
    }
}
