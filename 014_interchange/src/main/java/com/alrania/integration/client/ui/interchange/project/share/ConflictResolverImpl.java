/*
 * Resolves import conflicts by delegation: name conflicts go to a DefaultConflictResolver built
 * over the given project, and ID conflicts go to an IdConflictResolver, which may overwrite
 * existing entities through the shared EntityOverwriter.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.alrania.integration.client.project.share.ConflictResolution;
import com.alrania.integration.client.project.share.ConflictResolver;
import com.alrania.integration.client.project.share.DefaultConflictResolver;
import com.alrania.integration.client.project.share.IdConflict;
import com.alrania.integration.client.project.share.NameConflict;
import com.alrania.integration.client.project.share.history.ImportHistoryEntry;

import org.alrania.integration.client.project.ManagedProject;

/**
 * A conflict resolver that hands name conflicts to a default resolver and ID
 * conflicts to an <code>IdConflictResolver</code>.
 */
class ConflictResolverImpl implements ConflictResolver {
    private final ConflictResolver nameResolver;
    private final IdConflictResolver idResolver;

    public ConflictResolverImpl(
            ManagedProject project,
            EntityOverwriter overwriter,
            int numberOfRemainingConflicts) {
        nameResolver = new DefaultConflictResolver(project);
        // numberOfRemainingConflicts is the starting value for the countdown shown in each ID
        // collision prompt; the ID resolver lowers it by one per prompt.
        idResolver = new IdConflictResolver(overwriter, numberOfRemainingConflicts);
    }

    @Override
    public ConflictResolution resolve(NameConflict conflict) {
        return nameResolver.resolve(conflict);
    }

    public ConflictResolution resolve(IdConflict conflict) {
        return idResolver.resolve(conflict);
    }

    public void setHistoryEntry(ImportHistoryEntry historyEntry) {
        // The entry goes to the ID resolver only, which records the replacements the user picks in
        // its prompt.
        idResolver.setHistoryEntry(historyEntry);
    }
}
