/*
 * Remembers which deploy option was last chosen. It stores the option's id string under one fixed
 * key in the managed project's class settings for the Project entity type. When reading, it maps
 * the stored id back to one of the offered options.
 */
package org.alrania.integration.client.ui.deploy.option;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.util.persist.Persistor;

public class DeployOptionPreference {

    private static final String KEY = "DeployOption";

    private final ManagedProject project;

    
    public DeployOptionPreference(ManagedProject project) {
        this.project = project;
    }

    public void write(DeployOption option) {
        Persistor persistor = getStorage();
        persistor.putString(KEY, option.getId());
    }

    public DeployOption read(DeployOption[] options) {
        Persistor persistor = getStorage();

        // A missing store or missing id gives null, which leaves the choice of a default to the
        // caller.
        if (persistor != null) {
            String id = persistor.getString(KEY);
            if (id != null) {
                return findCandidateWithId(options, id);
            }
        }

        return null;
    }

    private DeployOption findCandidateWithId(DeployOption[] candidates, String id) {
        for (DeployOption candidate : candidates) {
            // Returns the first option whose id matches; if the saved id matches no offered
            // option, read returns null.
            if (candidate.getId().equals(id)) {
                return candidate;
            }
        }

        return null;
    }

    private Persistor getStorage() {
        // The settings chain is looked up afresh on each read and write instead of being cached in
        // a field.
        return project.getEntityResources()
                .getSettings()
                .getClassSettings(EntityType.Project);
    }
}
