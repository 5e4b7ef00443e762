/*
 * Immutable record tying a script prefix to an id class and an entity data class. FunctionLoader
 * builds one for each Type element in the functions XML, and FunctionRegistry looks them up by
 * prefix or by id class. The static factory methods adapt descriptors for Guava transforms.
 * getIdFromGuidString creates an id of the stored class by reflection.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.system.ArgCheck;

/*
 * Class that describes an object associated with a specific
 * easter-egg prefix.
 */
public final class
    ProjectItemArgDescriptor
{

    /**
     * Used by FunctionRegistry to turn its descriptor values into a sequence of prefixes.
     */
    public static com.google.common.base.
        Function<ProjectItemArgDescriptor, String>
    toPrefix()
    {
        return
            new com.google.common.base.
            Function<ProjectItemArgDescriptor, String>()
            {
                @Override
                public String
                apply(final ProjectItemArgDescriptor descriptor)
                {
                    return descriptor.getPrefix();
                }
            };
    }


    /*
     * Function that transforms a descriptor into
     * a filter that accepts objects of the associated
     * IntegrationEntity type.
     */
    static com.google.common.base.
        Function<ProjectItemArgDescriptor, EntityFilter>
    toFilter()
    {
        return
            new com.google.common.base.
            Function<ProjectItemArgDescriptor, EntityFilter>()
            {
                @Override
                public EntityFilter
                apply(final ProjectItemArgDescriptor descriptor)
                {
                    return EntityFilters.allOfClass(descriptor.dataClass);
                }
            };
    }


    private final String
        prefix;

    private final Class<? extends IntegrationEntityId>
        idClass;

    private final Class<? extends IntegrationEntity>
        dataClass;

    public
    ProjectItemArgDescriptor(
        final String prefix,
        final Class<? extends IntegrationEntityId> idClass,
        final Class<? extends IntegrationEntity> dataClass
    )
    {
        super();

        this.prefix  = ArgCheck.checkNotEmpty(prefix);
        // Both classes must be non-null, otherwise construction throws NullPointerException.
        this.idClass   = Preconditions.checkNotNull(idClass);
        this.dataClass = Preconditions.checkNotNull(dataClass);
    }

    public String
    getPrefix()
    {
        return this.prefix;
    }


    boolean
    matches(Class<? extends IntegrationEntityId> c)
    {
        // Exact equality, so a subclass of idClass does not match.
        return c.equals(this.idClass);
    }


    public IntegrationEntityId
    getIdFromGuidString(
        final String guid)
    {
        try
        {
            // Needs a public constructor of the id class that takes a single String. A missing
            // constructor, or one that throws, is rethrown wrapped in a RuntimeException.
            return this.idClass.getConstructor(String.class).newInstance(guid);
        }
        catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    
    public Class<? extends IntegrationEntity>
    getDataClass()
    {
        return this.dataClass;
    }

    
    public Class<? extends IntegrationEntityId>
    getIdClass()
    {
        return this.idClass;
    }
 
    
    /**
     * Only toString is overridden here, so equality and hashing stay by identity.
     */
    @Override

    public String
    toString()
    {
        return
            Objects.
                toStringHelper(this).
                add("prefix",     this.prefix).
                add("idClass",   this.idClass.getName()).
                add("dataClass", this.dataClass.getName()).
                toString();
    }

}
