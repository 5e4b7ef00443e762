/*
 * Decides which trash-can entities are actually revived when the user selects some of them.
 * inspect first wraps the selection as keys. It then gathers, recursively, everything each
 * selected entity requires plus its parents below the root folder. It keeps only those still
 * waiting in the trash and not already selected. If any remain, it asks the user through a
 * don't-show-again dialog. The answer decides whether the selection is widened or the whole
 * revival is dropped. The initialObjects field is filled by inspect and then read by the helper
 * methods, so they are only meaningful during an inspect call.
 */
package org.alrania.integration.client.ui.project.trashcan;

import static org.alrania.integration.client.ui.project.trashcan.InspectionUtils.fromKeys;
import static org.alrania.integration.client.ui.project.trashcan.InspectionUtils.getSet;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.client.ui.project.trashcan.InspectionUtils.Key;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * When the user asks to revive some entities that require other objects
 * still in the trash can, this class asks the user whether these extra
 * objects should be revived as well.
 */
final class RevivalInspector {

    /**
     * Entities the user selected for revival; the array returned when nothing extra is needed.
     */
    private final Collection<?> toRevive;
    /**
     * Trash-can entities that are not selected; only these can become additional objects.
     */
    private final Collection<?> remaining;
    private final ProjectDependencies dependencies;
    /**
     * Keys of the selection. Set at the start of inspect and grown in place when the user accepts
     * the extra objects.
     */
    private Set<Key> initialObjects;

    public RevivalInspector(
            Collection<?> toRevive,
            Collection<?> remaining,
            ProjectDependencies dependencies)
    {
        this.toRevive = toRevive;
        this.remaining = remaining;
        this.dependencies = dependencies;
    }

    /**
     * Returns the entities to revive. It returns the selection unchanged when there is nothing to
     * add. It returns the selection plus the extra objects when the user continues, and an empty
     * array when the user cancels. For example, selecting A that requires B (still in the trash)
     * and C (already active) asks about B alone; continuing returns {A, B} in set order.
     */
    public Object[] inspect() {
        if (toRevive.isEmpty()) {
            return toRevive.toArray();
        }

        initialObjects = getSet(toRevive);

        // Gathered per selected entity and unioned, so a dependency shared by several selected
        // entities appears once.
        Set<Key> objectsToRevive = getRequiredObjects();

        if (objectsToRevive.isEmpty()) {
            return toRevive.toArray();
        }

        Set<Key> additionalObjects = getAdditionalObjectsToRevive(objectsToRevive);

        if (additionalObjects.isEmpty()) {
            return toRevive.toArray();
        }

        // The union is built from keys, so the order of the result no longer follows the
        // selection.
        if (askUserAboutAdditionalObjects(additionalObjects)) {
            initialObjects.addAll(additionalObjects);
            return fromKeys(initialObjects).toArray();
        }

        // An empty array means the caller revives nothing at all, not even the original selection.
        return new Object[0];
    }

    private Set<Key> getRequiredObjects() {
        Set<Key> requiredToRevive = Sets.newHashSet();

        for (Key key : initialObjects) {
            IntegrationEntity object = key.getObject();

            requiredToRevive.addAll(new RequiredObjectsCollector().collect(object));
        }
        return requiredToRevive;
    }

    /**
     * Requirements that are not in the trash are already active and need no revival. Requirements
     * already selected are skipped so they are not shown to the user twice.
     */
    private Set<Key> getAdditionalObjectsToRevive(Set<Key> requiredObjects) {
        Set<Key> additionalObjects = Sets.newHashSet();
        Set<Key> entitiesNotToRevive = getSet(remaining);

        for (Key key : requiredObjects) {
            if (entitiesNotToRevive.contains(key) && !initialObjects.contains(key)) {
                additionalObjects.add(key);
            }
        }
        return additionalObjects;
    }

    /**
     *
     * @return true if user want to continue.
     */
    private boolean askUserAboutAdditionalObjects(Set<Key> additionalObjects) {
        // Returns true only when the dialog answer is to continue.
        return new Question(fromKeys(additionalObjects)).ask();
    }

    /**
     * Dialog content: a fixed message, the list of extra entities, and a closing question, stacked
     * top to bottom.
     */
    private static class Question implements UiProvider {

        private final IntegrationEntityList list;

        public Question(List<IntegrationEntity> additionalActiveObjects) {
            this.list = new IntegrationEntityList(additionalActiveObjects);
        }

        public boolean ask() {
            // The preference lets the user suppress this dialog. CONTINUE is passed as the default
            // option. The null argument is forwarded unchanged as the dialog's ask argument.
            return new DoNotShowAgainQuestion(
                    this,
                    ProjectUiResources.getString("Trashcan.DependenciesDetected"),
                    ReviveDependenciesWarningPreference.instance(),
                    Alert.Option.CONTINUE_CANCEL,
                    Alert.Option.CONTINUE,
                    Alert.Type.QUESTION).ask(null);
        }

        @Override
        public void decorate(UiCanvas canvas) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);

            builder.northToSouth(
                ProjectUiResources.getString("Trashcan.RevivalInspector.Message"),
                list,
                "Do you want to continue?");

            builder.decorate(canvas);
        }

        @Override
        public void requestFocus() {
        }
    }

    /**
     * Recursively collects the objects required by an entity, including its
     * parents below the root folder.
     */
    private class RequiredObjectsCollector {

        private final Set<Key> required = Sets.newHashSet();

        /**
         * Calls itself through process for every newly found object. The result therefore holds
         * the whole transitive closure of requirements and ancestors, not just direct ones.
         */
        public Set<Key> collect(IntegrationEntity entity) {
            for (IntegrationEntity requiredObject : dependencies.getRequiredObjects(entity)) {
                process(requiredObject);
            }
            processParents(entity);

            return required;
        }

        private void process(IntegrationEntity requiredObject) {
            // Recurse only when the key was not yet present. This stops cycles in the dependency
            // graph and repeated ancestors from looping forever.
            if(required.add(new Key(requiredObject))) {
                collect(requiredObject);
            }
        }

        private void processParents(IntegrationEntity entity) {
            IntegrationEntity parent = entity.getParent();

            // Climbs until there is no parent or a RootFolder is reached, so the root folder
            // itself is never required. Each ancestor goes through process, so its own
            // requirements are collected too.
            while (parent != null && !(parent instanceof RootFolder)) {
                process(parent);
                parent = parent.getParent();
            }
        }
    }
}
