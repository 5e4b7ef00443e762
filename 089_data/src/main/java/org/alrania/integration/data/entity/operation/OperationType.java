package org.alrania.integration.data.entity.operation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.primitives.Ints;

import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.VersionFactory;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.util.version.Version;

/**
 * Describes how operation entities work in a project.
 */
public abstract class OperationType implements Comparable<OperationType>, EntityFilter {

    /**
     * Set by the first load call and read by the other static methods. Until then types is null,
     * so fromId, valueOf and getSelectableTypes throw NullPointerException, and values and
     * getDefaultType return null.
     */
    private static ImmutableSet<OperationType> types;
    private static OperationType defaultType;
    /**
     * All static methods synchronize on the class, so readers wait for a load in progress.
     */
    private static boolean loaded;

    private final int id;
    private final String name;
    private final String displayName;
    private final String description;
    private final ImmutableSet<PipelineActivityType> supportedActivityTypes;

    /**
     * Loads all the available Operation Types.
     * <p>
     * Note: this method must be called before executing other methods of this class.
     */
    public static synchronized void load() {
        // Whichever load overload runs first wins and later calls to either are ignored. Tests
        // that need their own types must load them before anything else does.
        if (loaded) {
            return;
        }

        final List<OperationTypes> lists = Application.getBeansOfType(OperationTypes.class);

        // Exactly one OperationTypes bean is expected; zero or several are treated as a
        // configuration error.
        if (lists.size() != 1) {
            FatalConfigurationError.throwError(9, OperationType.class, null,
                       "Missing or conflicting OperationTypes beans in the application context.");
        }

        final OperationTypes elements = lists.get(0);
        types = ImmutableSet.copyOf(elements);
        // The default is the first element in iteration order, which is the first of the default
        // types given to OperationTypes. An empty bean throws IndexOutOfBoundsException here,
        // before loaded is set.
        defaultType = Iterables.get(elements, 0);
        loaded = true;
    }

    /**
     * Loads the specified Operation Types for testing.
     * <p>
     * Note: only the first call of this method has effect.
     */
    @VisibleForTesting
    public static synchronized void load(final OperationType... operationTypes) {
        if (loaded) {
            return;
        }

        types = ImmutableSet.copyOf(operationTypes);
        // An empty argument list throws ArrayIndexOutOfBoundsException here. By then types has
        // already been replaced, but loaded stays false.
        defaultType = operationTypes[0];
        loaded = true;
    }

    /**
     * Returns the operation type matching the specified ID.
     */
    public static synchronized OperationType fromId(final int id) {

        // Linear scan by int id. In valueOf below, a null name matches no type and ends in
        // IllegalArgumentException.
        for (final OperationType type : types) {
            if (id == type.id) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unknown operation type id: " + id);
    }

    /**
     * Returns the operation type matching the specified name.
     */
    public static synchronized OperationType valueOf(final String name) {

        for (final OperationType type : types) {
            if (type.name.equals(name)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unknown operation type name: " + name);
    }

    public static synchronized ImmutableSet<OperationType> values() {
        return types;
    }

    /**
     * Returns the operation types to show in the GUI.
     * <p>Differs from {@link #values()} in that the non-selectable operation types
     * are not returned by this method.
     */
    public static synchronized ImmutableSet<OperationType> getSelectableTypes() {
        // Builds a new set on each call and keeps the iteration order of values().
        return FluentIterable.from(types).filter(new Predicate<OperationType>() {
            @Override
            public boolean apply(final OperationType type) {
                return type.isSelectable();
            }
        }).toImmutableSet();
    }

    public static synchronized OperationType getDefaultType() {
        return defaultType;
    }

    /**
     * Equality, hashing and ordering depend on id alone. Two types with the same id are therefore
     * interchangeable in sets, even if their other fields differ.
     */
    protected OperationType(final int id, final String name,
                            final String displayName, final String description,
                            final ImmutableSet<PipelineActivityType> supportedActivityTypes) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.supportedActivityTypes = supportedActivityTypes;
    }

    /**
     * Returns the ID of this type.
     */
    public final int getId() {
        return id;
    }

    /**
     * Returns the internal name of this type.
     */
    public final String name() {
        return name;
    }

    /**
     * <p>Returns the description of this type.
     * <p>The description is short text shown in the GUI for this type.
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns the set of pipeline activities supported by this type.
     */
    public final ImmutableSet<PipelineActivityType> getSupportedActivityTypes() {
        return supportedActivityTypes;
    }

    @Override
    public int compareTo(final OperationType type) {
        // Orders by ascending id, consistent with equals.
        return Ints.compare(id, type.id);
    }

    @Override
    public boolean apply(final IntegrationEntity entity) {
        // Compares the operation's type by reference. An operation matches only when it holds this
        // exact instance, not merely one with an equal id.
        return entity instanceof Operation && ((Operation)entity).getOperationType() == this;
    }

    /**
     * Returns <code>true</code> if this operation type is started directly by the engine.
     */
    public boolean isStartedByEngine() {
        return true;
    }

    /**
     * Returns <code>true</code> if email notifications are supported by this type.
     */
    public abstract boolean isEmailNotificationsSupported();

    /**
     * Returns <code>true</code> if chunking is supported by this type.
     */
    public abstract boolean isChunkable();

    /**
     * Returns <code>true</code> if this type has an execution history of sources (SourceHistory).
     */
    public abstract boolean hasSourceHistory();

    /**
     * Returns whether this operation type can be started manually.
     *
     * @return {@link RunnableStatus#RUNNABLE} if this operation type can be started,
     *    otherwise the reason explaining why it cannot be started
     */
    public abstract RunnableStatus checkRunnable(OperationExecutionMode mode);

    /**
     * Returns <code>true</code> if the operation type has a pre-connection point in the pipeline.
     * <p>
     * Returns true by default.
     */
    public boolean hasPreConnectionPoint() {
        return true;
    }

    /**
     * Returns <code>true</code> if the operation type has a post-connection point in the pipeline.
     * <p>
     * Returns true by default.
     */
    public boolean hasPostConnectionPoint(@SuppressWarnings("unused") final OperationPipeline pipeline) {
        return true;
    }

    /**
     * Returns the filter to apply to get the compatible Sources of operations of this type.
     */
    public abstract EntityFilter getSourceFilter();

    /**
     * Returns the filter to apply to get the compatible Targets of operations of this type.
     */
    public abstract EntityFilter getTargetFilter();

    /**
     * Returns the OperationPipeline template for this type.
     */
    public abstract OperationPipeline createNewTemplate();

    /**
     * Returns a factory of the OperationPipeline for this type.
     */
    public abstract OperationPipelineFactory getPipelineFactory();

    /**
     * Returns the validator of an OperationPipeline for this type.
     *
     * @param operation the Operation owning the pipeline
     * @param pipeline the Operation pipeline to validate
     */
    public abstract OperationPipelineValidator getPipelineValidator(Operation operation,
                                                                    OperationPipeline pipeline,
                                                                    ValidationMessageCollector collector);

    public abstract PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup dataLookup);

    /**
     * These three filter-provider getters and getNewTransformationPreparer throw
     * UnsupportedOperationException unless a subclass overrides them.
     */
    public EntityFilterProvider<Source> getSourceActivityFilterProvider(
        @SuppressWarnings("unused") final OperationPipeline pipeline) {
        throw new UnsupportedOperationException();
    }

    public EntityFilterProvider<Target> getTargetActivityFilterProvider(
        @SuppressWarnings("unused") final OperationPipeline pipeline) {
        throw new UnsupportedOperationException();
    }

    public EntityFilterProvider<Transformation> getTransformationActivityFilterProvider(
        @SuppressWarnings("unused") final OperationPipeline pipeline) {
        throw new UnsupportedOperationException();
    }

    public NewTransformationPreparer getNewTransformationPreparer() {
        throw new UnsupportedOperationException();
    }

    /**
     * By default no system transformations apply.
     */
    public ImmutableList<SystemTransformation> getApplicableSystemTransformations(
        @SuppressWarnings("unused") final Operation operation,
        @SuppressWarnings("unused") final OperationPipeline pipeline,
        @SuppressWarnings("unused") final TransformationActivity activity) {
        return ImmutableList.of();
    }

    /**
     * Returns the collector of the functions used in the pipelines of this type.
     */
    public OperationFunctionCollector getFunctionCollector() {
        return OperationFunctionCollector.NONE;
    }

    /**
     * Returns the policy to use to insert activities in the pipeline.
     */
    public abstract ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline);

    /**
     * Returns the policy to use to remove activities from the pipeline.
     */
    public abstract ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline);

    /**
     * Returns <code>true</code> if the specified Source is compatible with operations of this type.
     */
    public final boolean isCompatibleWith(final Source source) {
        // Delegates to the subclass's source filter; OperationSourceChanger calls it only with a
        // non-null source.
        return getSourceFilter().apply(source);
    }

    /**
     * Returns <code>true</code> if the specified Target is compatible with operations of this type.
     */
    public final boolean isCompatibleWith(final Target target) {
        return getTargetFilter().apply(target);
    }

    /**
     * Indicates if an operation of this type can be manually created in the GUI.
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Indicates in which version this operation type was introduced.
     */
    public Version getVersionIntroduced() {
        return VersionFactory.newVersion(1, 0, 0);
    }

    /**
     * <p>Indicates the indefinite article to use before this operation type in a sentence: "a" or "an".</p>
     */
    public String getIndefiniteArticle() {
        return "a";
    }

    @Override
    public final String toString() {
        return displayName;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        // Instances of different subclasses are equal when their ids match.
        return o instanceof OperationType && id == ((OperationType)o).id;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, which also uses only id.
        return id;
    }
}
