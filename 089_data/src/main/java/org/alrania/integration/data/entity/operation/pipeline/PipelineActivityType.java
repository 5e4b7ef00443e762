/*
 * Fixed set of activity kinds, written as an enum-like class whose constants are anonymous
 * subclasses. Each constant can make an empty activity, rebuild one from a given id and role,
 * build the matching entity id from a name, and test whether an object is the entity it holds.
 * Every constant has a numeric id and a name used for lookup, and fromId and fromName resolve
 * these through maps built on first use. Equality and hashing use only the numeric id, so two
 * instances with the same id count as the same type.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.util.id.KongaGuid;

public abstract class PipelineActivityType {
    
    public static final PipelineActivityType SCRIPT = new PipelineActivityType(1, "SCRIPT", "Script", "Scripts") {
        @Override
        public PipelineActivity createEmptyActivity() {
            // The display name "Script" becomes the new activity's role, the same string as
            // ScriptTemplate.SCRIPT; SOURCE and TARGET likewise give "Source" and "Target",
            // matching the role constants in OperationTemplate.
            return new ScriptActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new ScriptActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new ScriptId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof Script;
        }
    };
    public static final PipelineActivityType PLUGIN = new PipelineActivityType(2, "PLUGIN", "Plugin", "Plugins") {
        @Override
        public PipelineActivity createEmptyActivity() {
            throw new NotImplementedYetException();
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            throw new NotImplementedYetException();
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            throw new NotImplementedYetException();
        }
        @Override
        public boolean accepts(Object o) {
            throw new NotImplementedYetException();
        }
    };
    public static final PipelineActivityType SOURCE = new PipelineActivityType(3, "SOURCE", "Source", "Sources") {
        @Override
        public PipelineActivity createEmptyActivity() {
            return new SourceActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new SourceActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new SourceId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof Source;
        }
    };
    public static final PipelineActivityType TARGET = new PipelineActivityType(4, "TARGET", "Target", "Targets") {
        @Override
        public PipelineActivity createEmptyActivity() {
            return new TargetActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new TargetActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new TargetId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof Target;
        }
    };
    public static final PipelineActivityType TRANSFORMATION = new PipelineActivityType(
            5, "TRANSFORMATION", "Transformation", "Transformations") {
        @Override
        public PipelineActivity createEmptyActivity() {
            return new TransformationActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new TransformationActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new TransformationId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof Transformation;
        }
    };
    /**
     * The lookup name and the display name differ here: fromName("WEBSERVICECALL") finds this
     * constant, while toString gives "Web Service Call".
     */
    public static final PipelineActivityType WEBSERVICECALL = new PipelineActivityType(
            6, "WEBSERVICECALL", "Web Service Call", "Web Service Calls") {
        @Override
        public PipelineActivity createEmptyActivity() {
            return new WebServiceCallActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new WebServiceCallActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new WebServiceCallId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof WebServiceCall;
        }
    };
    public static final PipelineActivityType BULK_LOAD = new PipelineActivityType(
            7, "BULK_LOAD", "Salesforce Bulk Load", "Salesforce Bulk Loads") {
        @Override
        public PipelineActivity createEmptyActivity() {
            return new BulkLoadActivity(getDisplayName());
        }
        @Override
        public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
            return new BulkLoadActivity(id, name);
        }
        @Override
        public IntegrationEntityId createEntityId(String name, Optional<Integer> version) {
            return new SalesforceBulkLoadId(name);
        }
        @Override
        public boolean accepts(Object o) {
            return o instanceof SalesforceBulkLoad;
        }
    };
    /**
     * Built lazily by loadLookupMaps and read only inside the synchronized fromId and fromName,
     * whose class lock guards the first build.
     */
    private static ImmutableMap<String, PipelineActivityType> nameToType;
    private static ImmutableMap<Integer, PipelineActivityType> idToType;
    
    private final int id;
    private final String name;
    private final String display;
    private final String plural;
    
    /**
     * Resolves a numeric id, for example 3 to SOURCE. An id missing from the map throws
     * IllegalArgumentException rather than returning null.
     */
    public static synchronized PipelineActivityType fromId(int id) {
        loadLookupMaps();
        PipelineActivityType type = idToType.get(id);
        if (type == null) {
            throw new IllegalArgumentException(
                    "Unknown PipelineActivityType ID: " + id);
        }
        return type;
    }
    
    /**
     * Builds both maps once; checking nameToType alone is enough because both maps are assigned
     * together under the caller's class lock. The maps hold only the types that some OperationType
     * reports as supported. These are gathered in a set, and since equals compares ids, a type
     * listed by several operation types is added once, so the builders, which throw at build on a
     * repeated key, get each key once.
     */
    private static void loadLookupMaps() {
        if (nameToType != null) return;
        Set<PipelineActivityType> types = Sets.newHashSet();
        
        for (OperationType ot : OperationType.values()) {
            types.addAll(ot.getSupportedActivityTypes());
        }
        
        ImmutableMap.Builder<String, PipelineActivityType> nameMapBuilder = ImmutableMap.builder();
        ImmutableMap.Builder<Integer, PipelineActivityType> idMapBuilder = ImmutableMap.builder();
        
        for (PipelineActivityType type : types) {
            nameMapBuilder.put(type.name, type);
            idMapBuilder.put(type.id, type);
        }
        
        nameToType = nameMapBuilder.build();
        idToType = idMapBuilder.build();
    }
    
    /**
     * Resolves the name() string, for example "TRANSFORMATION", not the display name; an unknown
     * name throws IllegalArgumentException.
     */
    public static synchronized PipelineActivityType fromName(String name) {
        loadLookupMaps();
        PipelineActivityType type = nameToType.get(name);
        if (type == null) {
            throw new IllegalArgumentException(
                    "Unknown PipelineActivityType name: " + name);
        }
        return type;
    }

    /**
     * Protected, so types are created only as subclasses such as the constants above. Each id must
     * be unique because equals, hashCode and the id map all key on it.
     */
    protected PipelineActivityType(int id, String name, String display, String plural) {
        this.id = id;
        this.name = name;
        this.display = display;
        this.plural = plural;
    }
    
    public int getActivityTypeId() {
        return id;
    }

    /**
     * Mirrors Enum.name(): this is the stable key fromName looks up, distinct from the display
     * name.
     */
    public String name() {
        return name;
    }
    
    public String getDisplayName() {
        return display;
    }
    
    public String getPlural() {
        return plural;
    }
    
    /**
     * Shows the display name, for example "Salesforce Bulk Load", which is not a valid input to
     * fromName.
     */
    @Override
    public String toString() {
        return display;
    }

    public abstract PipelineActivity createEmptyActivity();
    /**
     * Unlike createEmptyActivity, keeps the given id and uses the given name as the activity's
     * role.
     */
    public abstract PipelineActivity restoreEmptyActivity(KongaGuid id, String name);
    public abstract IntegrationEntityId createEntityId(String name, Optional<Integer> version);
    /**
     * Tells whether an object is the entity this kind of activity holds; for example, TARGET
     * accepts only Target instances.
     */
    public abstract boolean accepts(Object element);

    /**
     * Final and equal to the id, consistent with equals comparing ids alone.
     */
    @Override
    public final int hashCode() {
        return id;
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PipelineActivityType) {
            PipelineActivityType type = (PipelineActivityType) object;
            return id == type.id;
        }
        return false;
    }
}
