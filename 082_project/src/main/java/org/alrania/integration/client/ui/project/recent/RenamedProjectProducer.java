/*
 * Renames a project location as a Callable run by a computation. call gives a
 * ProjectLocationRenamer a resolver for name conflicts and returns whatever rename produces for
 * the new name. When a conflict arises, the resolver asks the user whether to overwrite the
 * existing location.
 */
package org.alrania.integration.client.ui.project.recent;

import java.util.concurrent.Callable;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.rename.ProjectLocationRenamer;
import org.alrania.integration.client.project.rename.ProjectNameConflictResolver;

final class RenamedProjectProducer implements Callable<ProjectLocation> {

    private final ProjectLocation location;
    private final String newName;

    public RenamedProjectProducer(final ProjectLocation location, final String newName) {
        this.location = location;
        this.newName = newName;
    }

    public ProjectLocation call() throws Exception {
        final ProjectLocationRenamer renamer = new ProjectLocationRenamer(location);
        renamer.setConflictResolver(new NameCollisionHandler());
        return renamer.rename(newName);
    }


    private static final class NameCollisionHandler implements ProjectNameConflictResolver {

        public Resolution resolve(final ProjectLocation location) {
            // The dialog shows the conflicting location's path, warns and defaults to No. Only a
            // Yes answer overwrites; any other answer cancels the rename.
            if (Ask.yesOrNo(
                null,
                Strings.format("Recent.Rename.Overwrite", location.getLocationPath()),
                Strings.get("Recent.Rename.Overwrite.Title"),
                Alert.Option.NO, Alert.Type.WARNING).isYes())
                return Resolution.OVERWRITE;
            else
                return Resolution.CANCEL;
        }

    }

}
