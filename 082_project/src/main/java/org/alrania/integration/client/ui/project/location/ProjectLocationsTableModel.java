/*
 * Defines the four columns of the project-locations table (name, location, last accessed and
 * required version), each with header text, cell class and width, and turns each ProjectLocation
 * into one row of cell values. Name and location cells are wrapped in small comparable items, so
 * sorting compares the name text or the parent directory and each cell draws its own text, tooltip
 * and icon. getTotalWidth adds up the column widths for the table's scroll pane.
 */
package org.alrania.integration.client.ui.project.location;

import java.io.File;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.util.version.Version;

public final class ProjectLocationsTableModel extends
        TypedAbstractKongaTableModel<ProjectLocation> {

    public final static TableColumnMetaData NAME = new TableColumnMetaData(
            ProjectUiResources.getString("Project.Name"),
            ProjectNameTableItem.class, false, 200);

    public final static TableColumnMetaData LOCATION = new TableColumnMetaData(
            ProjectUiResources.getString("Project.Location"),
            ProjectFileTableItem.class, false, 300);

    public static final TableColumnMetaData ACCESSED = new TableColumnMetaData(
            ProjectUiResources.getString("Project.LastAccessed"),
            DateCell.class, false, 100);

    public static final TableColumnMetaData REQUIRES_VERSION = new TableColumnMetaData(
            ProjectUiResources.getString("Project.RequiresVersion"), Version.class,
            false, 50);

    /**
     * The order here must match the order of the values returned by getColumnDataForTypedObject.
     */
    private static final TableColumnMetaData[] COLUMNS = {
    	NAME, LOCATION, ACCESSED, REQUIRES_VERSION
    };

    public ProjectLocationsTableModel() {
        super(ProjectLocation.class, COLUMNS);
    }

    /**
     * Adds the declared widths: 200 + 300 + 100 + 50 gives 650.
     */
    static int getTotalWidth() {
        int totalWidth = 0;
        for (final TableColumnMetaData col : COLUMNS) {
            totalWidth += col.getWidth();
        }
        return totalWidth;
    }

    @Override
    protected Object[] getColumnDataForTypedObject(
            final ProjectLocation location) {
        // The values follow the order of COLUMNS; the required version is placed in its cell as
        // returned, without a wrapper.
        return new Object[] {
                new ProjectNameTableItem(location.getProjectName()),
                new ProjectFileTableItem(location.getLocation()),
                new DateCell(location.getLastAccessed()),
                location.getVersionRequired() };
    }

    private static class ProjectNameTableItem implements ListDecorator,
            Comparable<ProjectNameTableItem> {

        private final String name;

        public ProjectNameTableItem(final String name) {
            this.name = name;
        }

        @Override
        public void decorate(final ListDecor decor, final boolean isSelected) {
            decor.setText(toString());
            decor.setIcon(ProjectUiResources.PROJECT_16);
            decor.setToolTip(toString());
        }

        @Override
        public int compareTo(final ProjectNameTableItem other) {
            // String.compareTo is case-sensitive, so "beta" sorts after "Zeta" because lowercase
            // letters have higher char values.
            return name.compareTo(other.name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class ProjectFileTableItem implements ListDecorator,
            Comparable<ProjectFileTableItem> {

        private final File file;

        public ProjectFileTableItem(final File file) {
            // Only the parent directory is stored, so a project file /work/demo/project.xml shows
            // as /work/demo and sorts by that directory.
            this.file = file.getParentFile();
        }

        @Override
        public void decorate(final ListDecor decor, final boolean isSelected) {
            final String text = toString();
            decor.setText(text);
            decor.setToolTip(text);
            // Unlike the name column, the location column shows no icon.
            decor.setIcon(null);
        }

        @Override
        public int compareTo(final ProjectFileTableItem other) {
            // File.compareTo compares the abstract path names, and whether case matters depends on
            // the platform.
            return file.compareTo(other.file);
        }

        @Override
        public String toString() {
            return file.toString();
        }
    }
}
