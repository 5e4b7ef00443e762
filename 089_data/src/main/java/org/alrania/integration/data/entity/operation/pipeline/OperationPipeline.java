/*
 * Holds the ordered chain of activities for one operation type and keeps three things in step with
 * it: a map from (activity type name, occurrence count) positions to activities, the registered
 * pipeline listeners, and the insertion and removing policies obtained from the type. Each insert
 * or remove edits the list, rebuilds the position map, attaches or detaches every pipeline
 * listener on the affected activity, and then fires an event. replaceWith swaps the whole content
 * for clones of another pipeline and fires one change event. Read methods hand out copies of the
 * list, and lookups that need an activity's index or position throw IllegalArgumentException for
 * non-members. Nested collectors walk the activities' contents to gather scripted links and the
 * operations they point at.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newHashMap;

import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.base.ListenerReport;
import org.alrania.collections.Collections2;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineListener;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityInsertedEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityRemovedEvent;
import org.alrania.integration.data.entity.script.ScriptedLink;
import org.alrania.integration.data.entity.script.ScriptedLinkPredicates;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;
import org.alrania.system.Disposable;
import org.alrania.system.Disposables;

/**
 * The OperationPipeline contains the actual content of the Operation chain (from source to destination populated
 * with scripts etc.), but does not contain all the Operation metadata.
 */
@SuppressWarnings("Guava")
public final class OperationPipeline implements Disposable {

    /**
     * Builds an independent copy: each activity is cloned, positions are computed from the clones,
     * and the policies are obtained afresh for this pipeline; listeners of other are not carried
     * over.
     */
    public OperationPipeline(OperationPipeline other) {
        type = other.type;
        activities = newArrayList();
        for (PipelineActivity activity : other.getActivities()) {
            activities.add(activity.clone());
        }
        activityPositions = newHashMap();
        // Runs after activities is filled because the position builder reads the list; the map is
        // new, so no clear is needed.
        PositionBuilder.build(this);
        listeners = new CopyOnWriteArrayList<OperationPipelineListener>();
        // The policies are built last and receive this, so they see a pipeline whose list and
        // positions are already set.
        insertionPolicy = type.getInsertionPolicy(this);
        removingPolicy = type.getRemovingPolicy(this);
    }

    /**
     * Copies the given list, so later changes to the caller's list don't affect the pipeline; the
     * activity objects themselves are shared, not cloned.
     */
    public OperationPipeline(OperationType type, List<? extends PipelineActivity> activities) {
        this.type = type;
        this.activities = newArrayList(activities);
        activityPositions = newHashMap();
        PositionBuilder.build(this);
        listeners = new CopyOnWriteArrayList<OperationPipelineListener>();
        insertionPolicy = type.getInsertionPolicy(this);
        removingPolicy = type.getRemovingPolicy(this);
    }

    public OperationType getType() {
        return type;
    }

    /**
     * Disposes all PipelineActivity instances in this OperationPipeline and removes them from it.
     * <p>
     * An Operation Pipeline will not be usable after this method has been called.
     */
    @Override
    public void dispose() {
        // Each activity is disposed before the list is emptied; listeners, policies and the
        // position map are left as they are.
        Disposables.disposeAll(activities);
        activities.clear();
    }

    /**
     * Scans the position map for an entry whose value is this very instance (reference, not
     * equals), so the cost grows with the pipeline size.
     */
    public PipelineActivityPosition getPosition(PipelineActivity activity) {
        for (Map.Entry<PipelineActivityPosition, PipelineActivity> entry : activityPositions.entrySet()) {
            if (entry.getValue() == activity) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException(
            "Asked for the position of a PipelineActivity that does not exist in this pipeline: "
                + activity
        );
    }

    /**
     * Returns null when no activity holds that position, e.g. asking for occurrence 3 of a type
     * that occurs twice.
     */
    public PipelineActivity getActivityAtPosition(PipelineActivityPosition position) {
        return activityPositions.get(position);
    }


    /**
     * Matches contents by reference, so an equal but distinct content object is not found; an
     * empty list means no activity holds it.
     */
    public List<PipelineActivity> getActivitiesFor(Object content) {
        checkNotNull(content, "content");
        List<PipelineActivity> list = newArrayList();
        for (PipelineActivity activity : activities) {
            if (activity.getContent() == content) {
                list.add(activity);
            }
        }
        return list;
    }


    public ActivityInsertionPolicy getInsertionPolicy() {
        return insertionPolicy;
    }


    /**
     * Throws IndexOutOfBoundsException on an empty pipeline, and so does getLastActivity.
     */
    public PipelineActivity getFirstActivity() {
        return activities.get(0);
    }

    public PipelineActivity getLastActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Returns the earliest activity that is an instance of type, subclasses included, or null when
     * none matches.
     */
    public <T extends PipelineActivity> T getFirstActivityOfType(Class<T> type) {
        for (PipelineActivity activity : activities) {
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    public <T extends PipelineActivity> T getLastActivityOfType(Class<T> type) {
        // Walks a reversed view of a copy, so the first match found is the last one in pipeline
        // order.
        for (PipelineActivity activity : Lists.reverse(getActivities())) {
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * Returns a copy of the list of all activities in this pipeline.
     */
    public List<PipelineActivity> getActivities() {
        return newArrayList(activities);
    }


    /**
     * after must be a member or indexOf throws; null means after is the last activity.
     */
    public PipelineActivity getNextActivity(PipelineActivity after) {
        int afterIndex = indexOf(after);
        if (afterIndex < activities.size() - 1) {
            return activities.get(afterIndex + 1);
        }
        return null;
    }

    /**
     * Null means before is the first activity.
     */
    public PipelineActivity getPreviousActivity(PipelineActivity before) {
        int beforeIndex = indexOf(before);
        if (beforeIndex > 0) {
            return activities.get(beforeIndex - 1);
        }
        return null;
    }

    /**
     * Uses equals, unlike getPosition and getActivitiesFor, which compare by reference.
     */
    public boolean contains(PipelineActivity activity) {
        return activities.contains(activity);
    }

    /**
     * Returns a sublist of all activities between <code>first</code> and
     * <code>last</code>, inclusive of both.
     * <p>
     * This method allows <code>last</code> to occur <strong>before</strong>
     * <code>first</code> in the pipeline, in which case the returned list
     * will be in reverse order, i.e. <code>last</code>,....,<code>first</code>.
     * <p>
     * If <code>first</code> and <code>last</code> are the same, the returned
     * list will contain a single element: the referenced PipelineActivity.
     *
     * @param first The first end of the range.
     * @param last The other end of the range.
     * @return List a sublist of the activities, as requested.
     */
    public List<PipelineActivity> getActivityRange(PipelineActivity first, PipelineActivity last) {
        // Both ends must be members, or indexOf throws.
        int f = indexOf(first);
        int l = indexOf(last);
        if (f == l) {
            return Collections.singletonList(first);
        }
        if (f < l) {
            return newArrayList(activities.subList(f, l + 1));
        }
        // Example: with first at index 3 and last at index 1, subList(1, 4) yields indices 1, 2,
        // 3, which are then reversed to 3, 2, 1.
        List<PipelineActivity> ordered = newArrayList(activities.subList(l, f + 1));
        Collections.reverse(ordered);
        return ordered;
    }


    /**
     * Visits each activity in pipeline order, feeding the operation links of its content into one
     * ScriptedOperations.
     */
    public ScriptedOperations getScriptedOperations(IntegrationEntityLookup lookup) {
        ScriptedOperationCollector visitor = new ScriptedOperationCollector(lookup);
        for (PipelineActivity activity : getActivities()) {
            visitor.visit(activity);
        }
        return visitor.getCollectedOperations();
    }


    public List<ScriptedLink> getScriptedLinks(IntegrationEntityLookup lookup, Predicate<ScriptedLink> filter) {
        ScriptedLinksCollector visitor = new ScriptedLinksCollector(lookup, filter);
        // The collector returns a HashSet, so links are deduplicated and the list order does not
        // follow the pipeline.
        return Lists.newArrayList(visitor.visit(this));
    }

    /**
     * Shared membership check behind navigation, range and insertion methods; uses equals and
     * throws IllegalArgumentException for non-members.
     */
    private int indexOf(PipelineActivity activity) {
        int index = activities.indexOf(activity);
        checkArgument(index >= 0, "Not part of this pipeline: " + activity);
        return index;
    }


    public void insertBetween(PipelineActivity toInsert, PipelineActivity previous, PipelineActivity next) {
        // next must be a member and previous must sit directly before it; the new activity goes
        // into the slot right after previous, which is next's old slot.
        checkArgument(getPreviousActivity(next) == previous, "prev and next are not connected");
        insertActivity(toInsert, previous, next, indexOf(previous) + 1);
    }

    /**
     * Inserts the <code>toInsert</code> activity immediately before <code>next</code>.
     *
     * @param toInsert The activity to insert.
     * @param next The <code>next</code> argument to pass to the listener.
     */
    public void insertBefore(PipelineActivity toInsert, PipelineActivity next) {
        // When next is first there is no previous, so this falls back to insertFirst, which
        // reports null as the previous neighbour.
        PipelineActivity prev = getPreviousActivity(next);
        if (prev == null) {
            insertFirst(toInsert);
        } else {
            insertBetween(toInsert, prev, next);
        }
    }

    public void insertAfter(PipelineActivity toInsert, PipelineActivity prev) {
        // When prev is last there is no next, so this falls back to insertLast.
        PipelineActivity next = getNextActivity(prev);
        if (next == null) {
            insertLast(toInsert);
        } else {
            insertBetween(toInsert, prev, next);
        }
    }

    public void insertFirst(PipelineActivity toInsert) {
        // On an empty pipeline both neighbours reported to listeners are null.
        insertActivity(toInsert, null, activities.isEmpty() ? null : getFirstActivity(), 0);
    }

    public void insertLast(PipelineActivity toInsert) {
        // The index equals the size, so the activity is appended after the current last.
        insertActivity(toInsert, activities.isEmpty() ? null : getLastActivity(), null, activities.size());
    }

    private void insertActivity(PipelineActivity toInsert, PipelineActivity prev, PipelineActivity next, int newIndex) {
        checkNotNull(toInsert, "toInsert");
        // Membership uses equals, so an activity equal to an existing one is rejected, not only
        // the same instance.
        checkArgument(!activities.contains(toInsert), "toInsert is already a part of this pipeline");

        activities.add(newIndex, toInsert);
        // Positions are rebuilt before listeners run, so handlers already see the new numbering;
        // e.g. inserting an activity of type A ahead of the only existing A renumbers the old one
        // to occurrence 2.
        rebuildPipelineActivityPositions();

        // Attaches every pipeline listener to the new activity so its own events reach the same
        // listeners as the others.
        for (OperationPipelineListener listener : listeners) {
            toInsert.addListener(listener);
        }

        fireActivityInserted(prev, next, toInsert);
    }

    public void removeActivity(PipelineActivity activity) throws RemoveActivityVetoException {
        checkNotNull(activity, "activity");
        checkArgument(activities.contains(activity), "activity is not part of this pipeline");
        // The policy can veto by throwing RemoveActivityVetoException before anything changes, so
        // a vetoed removal leaves list, positions and listeners untouched.
        removingPolicy.checkRemovalAllowed(activity);

        // Removes the first element equal to activity.
        activities.remove(activity);
        rebuildPipelineActivityPositions();

        // Detached after removal so the removed activity no longer notifies pipeline listeners.
        for (OperationPipelineListener listener : listeners) {
            activity.removeListener(listener);
        }

        fireActivityRemoved(activity);
    }

    public void replaceWith(OperationPipeline other) {
        // Structural equality, not identity: a pipeline with the same type and matching activities
        // counts as already current, and no event fires.
        if (equals(other)) {
            return;
        }

        type = other.type;
        insertionPolicy = other.insertionPolicy;
        removingPolicy = other.removingPolicy;

        // dispose disposes and empties this pipeline's own activities; other's activities are
        // cloned below, so other keeps its instances.
        dispose();
        for (PipelineActivity activity : other.getActivities()) {
            activities.add(activity.clone());
        }

        // Listeners stay registered on the pipeline across the swap and are re-attached to each
        // clone.
        for (PipelineActivity activity : activities) {
            for (OperationPipelineListener listener : listeners) {
                activity.addListener(listener);
            }
        }
        rebuildPipelineActivityPositions();

        // One pipelineChanged event stands for the whole replacement; no per-activity insert or
        // remove events fire.
        firePipelineChanged();
    }

    public boolean hasPostConnectionPoint() {
        return type.hasPostConnectionPoint(this);
    }

    /**
     * Registers on the pipeline and on each current activity; activities inserted later get the
     * listener in insertActivity.
     */
    public void addPipelineListener(OperationPipelineListener listener) {
        listeners.add(listener);
        for (PipelineActivity activity : getActivities()) {
            activity.addListener(listener);
        }
    }

    /**
     * Detaches from the pipeline and from each current activity, mirroring addPipelineListener.
     */
    public void removePipelineListener(OperationPipelineListener listener) {
        listeners.remove(listener);
        for (PipelineActivity activity : getActivities()) {
            activity.removeListener(listener);
        }
    }

    /**
     * Returns a copy, so callers can't change registration through it.
     */
    public List<OperationPipelineListener> getAllPipelineListeners() {
        return Lists.newArrayList(listeners);
    }

    public void reportListeners(ListenerReport report) {
        for (OperationPipelineListener listener : listeners) {
            report.addListener("OperationPipelineListener", listener);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof OperationPipeline && equals((OperationPipeline) obj);
    }


    @SuppressWarnings("StringEquality")
    private boolean equals(OperationPipeline other) {
        if (type != other.type) {
            return false;
        }

        int count = activities.size();
        if (count != other.activities.size()) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            PipelineActivity own = activities.get(i);
            PipelineActivity theirs = other.activities.get(i);

            if (!own.equals(theirs)) {
                return false;
            }
            if (own.isReadOnly() != theirs.isReadOnly()) {
                return false;
            }
            if (own.getContent() != theirs.getContent()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public int hashCode() {
        // Mixes the type, then each activity and its content in order, with the 31 multiplier;
        // null content adds 0.
        int result = 17;
        result = 31 * result + type.hashCode();
        for (PipelineActivity activity : activities) {
            result = 31 * result + activity.hashCode();
            Object content = activity.getContent();
            result = 31 * result + (content != null ? content.hashCode() : 0);
        }
        return result;
    }


    public void printToConsole() {
        System.out.println(
            Collections2.join(activities, " -> ")
        );
    }

    // region // Private

    private void rebuildPipelineActivityPositions() {
        // Cleared first because the builder only adds entries; positions of removed or shifted
        // activities would otherwise stay behind.
        activityPositions.clear();
        PositionBuilder.build(this);
    }

    private void fireActivityInserted(PipelineActivity prev, PipelineActivity next, PipelineActivity toInsert) {
        // Skips building an event when no listener is registered.
        if (listeners.isEmpty()) {
            return;
        }
        PipelineActivityInsertedEvent event = new PipelineActivityInsertedEvent(this, prev, next, toInsert);
        for (OperationPipelineListener listener : listeners) {
            listener.activityInserted(event);
        }
    }

    private void fireActivityRemoved(PipelineActivity toRemove) {
        if (listeners.isEmpty()) {
            return;
        }
        PipelineActivityRemovedEvent event = new PipelineActivityRemovedEvent(this, toRemove);
        for (OperationPipelineListener listener : listeners) {
            listener.activityRemoved(event);
        }
    }

    private void firePipelineChanged() {
        if (listeners.isEmpty()) {
            return;
        }
        OperationPipelineEvent event = new OperationPipelineEvent(this);
        for (OperationPipelineListener listener : listeners) {
            listener.pipelineChanged(event);
        }
    }

    @Override
    public String toString() {
        return type.name() + ": " + Collections2.join(activities, Functions.toStringFunction(), " -> ");
    }

    // region // Private Types

    private static final class PositionBuilder {

        /**
         * Counts how many activities of each type have been seen so far in one build; a new
         * builder per build restarts the counts.
         */
        private final Multiset<PipelineActivityType> typeCount = HashMultiset.create();
        private final Map<PipelineActivityPosition, PipelineActivity> map;

        private PositionBuilder(Map<PipelineActivityPosition, PipelineActivity> map) {
            this.map = map;
        }

        public static void build(OperationPipeline pipeline) {
            PositionBuilder builder = new PositionBuilder(pipeline.activityPositions);
            for (PipelineActivity activity : pipeline.getActivities()) {
                builder.visit(activity);
            }
        }

        /**
         * Numbers each type from 1 in pipeline order. Example: types A, B, A give positions (A,1),
         * (B,1), (A,2).
         */
        public void visit(PipelineActivity activity) {
            PipelineActivityType type = activity.getType();
            typeCount.add(type);
            int count = typeCount.count(type);
            map.put(new PipelineActivityPosition(type.name(), count), activity);
        }
    }

    /**
     * Collects, for each activity whose content is a ScriptedLinkSource, the operations its links
     * point at.
     */
    private static class ScriptedOperationCollector {

        private final ScriptedOperations ops;
        private final IntegrationEntityLookup lookup;

        public ScriptedOperationCollector(IntegrationEntityLookup lookup) {
            this.lookup = lookup;
            ops = new ScriptedOperations();
        }

        public ScriptedOperations getCollectedOperations() {
            return ops;
        }

        public void visit(PipelineActivity activity) {
            Object content = activity.getContent();
            if (content instanceof ScriptedLinkSource) {
                ScriptedLinkSource source = (ScriptedLinkSource) content;
                collectScriptedLinks(activity, source);
            }
        }

        private void collectScriptedLinks(PipelineActivity activity, ScriptedLinkSource source) {
            // Only links accepted by the OPERATION predicate are kept, which the cast to Operation
            // below relies on; deleted operations are skipped.
            Iterable<ScriptedLink> scriptedLinks = Iterables.filter(
                source.getScriptedLinks(lookup),
                ScriptedLinkPredicates.OPERATION
            );
            for (ScriptedLink link : scriptedLinks) {
                Operation op = (Operation) link.getMainObject();
                if (!op.isDeleted()) {
                    ops.add(activity, op);
                }
            }
        }
    }

    private static class ScriptedLinksCollector {

        /**
         * Reset on each visit call; the set drops duplicate links found in different activities.
         */
        private Set<ScriptedLink> links;

        private final IntegrationEntityLookup lookup;
        private final Predicate<ScriptedLink> filter;

        public ScriptedLinksCollector(IntegrationEntityLookup lookup, Predicate<ScriptedLink> filter) {
            this.lookup = lookup;
            this.filter = filter;
        }

        public Set<ScriptedLink> visit(OperationPipeline pipeline) {
            links = Sets.newHashSet();
            // Reads the pipeline's list directly rather than a copy.
            for (PipelineActivity activity : pipeline.activities) {
                Object content = activity.getContent();
                if (content instanceof ScriptedLinkSource) {
                    ScriptedLinkSource source = (ScriptedLinkSource) content;
                    collectScriptedLinks(activity, source);
                }
            }
            return links;
        }

        private void collectScriptedLinks(PipelineActivity activity, ScriptedLinkSource source) {
            Iterable<ScriptedLink> scriptedLinks = Iterables.filter(
                source.getScriptedLinks(lookup),
                filter
            );
            for (ScriptedLink link : scriptedLinks) {
                // Links whose main object is deleted are left out even when the filter accepts
                // them.
                if (!link.getMainObject().isDeleted()) {
                    links.add(link);
                }
            }
        }
    }

    // endregion

    // region // Fields

    private OperationType type;

    /**
     * Mutated in place by inserts, removals, dispose and replaceWith; the position map is derived
     * from it.
     */
    private final List<PipelineActivity> activities;

    /**
     * Copy-on-write, so each fire loop iterates a snapshot and listeners may add or remove
     * themselves during a callback.
     */
    private final List<OperationPipelineListener> listeners;
    /**
     * Not final because replaceWith takes both policies over from the other pipeline.
     */
    private ActivityInsertionPolicy insertionPolicy;
    private ActivityRemovingPolicy removingPolicy;
    /**
     * Rebuilt after every list change, keyed by type name and 1-based occurrence within that type.
     */
    private final Map<PipelineActivityPosition, PipelineActivity> activityPositions;

    // endregion
}
