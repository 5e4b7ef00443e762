package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.PropertyBasedEntityLink;
import org.alrania.util.id.KongaGuid;

/**
 * An activity for comparison or transformation to bring into the operation
 * from the specified source. A source activity is defined by a source ID.
 * 
 * @see EntityActivity
 */
public final class SourceActivity extends EntityActivity<Source> {
    public SourceActivity(final String name) {
        super(PipelineActivityType.SOURCE, Source.class, name);
    }

    public SourceActivity(final KongaGuid id, final String name) {
        super(PipelineActivityType.SOURCE, Source.class, id, name);
    }

    /**
     * Private, so callers go through newInstance, which never passes a null source here.
     */
    private SourceActivity(final Source source, final String name) {
        super(PipelineActivityType.SOURCE, Source.class, source, name);
    }

    /**
     * Creates a source activity for the specified source.
     * 
     * @param source source
     * @param name name of the activity
     * @return source activity for the source
     */
    public static SourceActivity newInstance(final Source source, final String name) {
        // A null source falls back to the name-only constructor instead of the private one.
        if (source == null) {
            return new SourceActivity(name);
        } else {
            return new SourceActivity(source, name);
        }
    }

    @Override
    public SourceActivity clone() {
        // The covariant return type spares callers a cast.
        return (SourceActivity) super.clone();
    }

    @Override
    protected EntityLink createOperationLink(final Operation operation) {
        // The source is tied to the operation through the operation's "source_id" property.
        return new PropertyBasedEntityLink(getContent(), operation, "source_id");
    }

    @Override
    public String getTypeName() {
        return EntityType.Source.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.Source.getPlural();
    }
}
