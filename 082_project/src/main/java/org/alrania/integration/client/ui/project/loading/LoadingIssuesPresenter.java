/*
 * Shows the issues reported while loading a project in a "Warnings" dialog that has only an OK
 * button. The dialog is built and shown later, by a job that handle schedules through DelayedJob,
 * not inside handle itself. When that job runs, Ui puts a caption above a sorted table backed by
 * IssuesTableModel. The model turns each issue into level, item-name and message columns.
 * LevelRenderer then draws the level cell as an icon with no text.
 */
package org.alrania.integration.client.ui.project.loading;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.ProjectLoadingIssue;
import org.alrania.integration.client.project.ProjectLoadingIssue.Level;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class LoadingIssuesPresenter implements ProjectLoadingIssuesHandler {

    @Override
    public void handle(final IntegrationProject project, final Collection<ProjectLoadingIssue> issues) {
        // The issues collection is only captured here and is first read when the scheduled job
        // builds Ui. The collection passed to handle must therefore stay unchanged until the delay
        // of 500 has passed.
        DelayedJob.createAndSchedule(500, new Runnable() {
            @Override
            public void run() {
                Ui ui = new Ui(issues);
                // The dialog is parented to whatever frame is active when the job runs, not when
                // handle was called.
                UiProviderDialogDisplayer.display(
                        UiUtils.getActiveFrame(), ui, "Warnings",
                        KongaDialog.OK_ONLY, LoadingIssuesPresenter.class);
            }
        });
    }

    private static class Ui implements UiProvider {
        private final CaptionLayout layout;
        private final KongaTable table;

        public Ui(Collection<ProjectLoadingIssue> issues) {
            // The table has to exist before the layout, because CaptionLayout.of receives it
            // together with the caption.
            this.table = createTable(issues);
            this.layout = CaptionLayout.of(caption(), table);
        }

        private KongaTable createTable(Collection<ProjectLoadingIssue> issues) {
            KongaTable table =
                    ComponentFactories.tableFactory().newSortedTable(new IssuesTableModel(issues), 8);
            // Sorting by message ascending gives a fixed row order whatever order the collection
            // iterates in.
            table.setSortingStatus(IssuesTableModel.MESSAGE, SortOrder.ASCENDING);

            TableColumnModel columnModel = table.getColumnModel();
            // indexOfColumn maps the LEVEL metadata to a column-model index. The width is kept
            // between 30 and 50 because the cell shows only an icon.
            TableColumn levelColumn = columnModel.getColumn(table.indexOfColumn(IssuesTableModel.LEVEL));
            levelColumn.setCellRenderer(new LevelRenderer());
            levelColumn.setMaxWidth(50);
            levelColumn.setMinWidth(30);

            TableStyles.wide().makeOver(table);
            return table;
        }

        private JComponent caption() {
            String message = "There were some warnings reported when " +
                    "loading the project. The project may not work " +
                    "as intended.";
            return new JLabel(message, AlertIcons.WARNING, SwingConstants.LEADING);
        }

        @Override
        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            table.requestFocus();
        }
    }

    private static class LevelRenderer extends DefaultTableCellRenderer {
        @Override
        protected void setValue(Object v) {
            // The cast relies on the LEVEL column holding Level values, which
            // getColumnDataForTypedObject supplies. A null level would throw NullPointerException
            // at the switch.
            Level level = (Level) v;

            Icon icon = null;
            // WARNING gets the warning icon and FATAL gets the error icon. Any other level leaves
            // the icon null, so its cell is blank.
            switch (level) {
                case WARNING:
                    icon = CommonIcons.WARNING_16;
                    break;
                case FATAL:
                    icon = CommonIcons.ERROR_16;
                    break;
                default:
                    break;
            }

            setIcon(icon);
            // Clearing the text stops the default renderer from printing the enum name beside the
            // icon.
            setText(null);
        }
    }

    private static class IssuesTableModel extends TypedAbstractKongaTableModel<ProjectLoadingIssue> {
        public static final TableColumnMetaData LEVEL =
                new TableColumnMetaData("", Level.class, false, 1);
        public static final TableColumnMetaData ITEM =
                new TableColumnMetaData("Item", String.class, false, 20);
        public static final TableColumnMetaData MESSAGE =
                new TableColumnMetaData("Message", String.class, false, 50);

        public IssuesTableModel(Collection<ProjectLoadingIssue> issues) {
            // The array order LEVEL, ITEM, MESSAGE must match the value order returned by
            // getColumnDataForTypedObject.
            super(ProjectLoadingIssue.class, new TableColumnMetaData[] {
                    LEVEL,
                    ITEM,
                    MESSAGE
                    }, issues);
        }

        @Override
        protected Object[] getColumnDataForTypedObject(ProjectLoadingIssue issue) {
            // The position of each value decides its column, so this order must follow the
            // metadata array passed to the constructor.
            return new Object[] {
                    issue.getLevel(),
                    issue.getItemName(),
                    issue.getMessage(),
            };
        }
    }
}
