package org.alrania.integration.client.ui.project.location;

import com.google.common.base.Predicate;

import javax.swing.RowFilter;

import org.alrania.integration.client.project.ProjectLocation;

/**
 * Keeps only the rows whose ProjectLocation passes the predicate. The entry identifier is used as
 * the model row.
 */
public class CompatibleProjectsFilter extends RowFilter<ProjectLocationsTableModel, Integer> {

    private final Predicate<ProjectLocation> predicate;

    public CompatibleProjectsFilter(Predicate<ProjectLocation> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean include(Entry<? extends ProjectLocationsTableModel, ? extends Integer> entry) {
        ProjectLocationsTableModel model = entry.getModel();
        ProjectLocation projectLocation =
                model.getRowObjectAt(entry.getIdentifier());
        return predicate.apply(projectLocation);
    }
}
