/*
 * Shows the invalid mappings of a tree mapper in a table and, once the user confirms with OK,
 * deletes from the mapper the mappings the table marked as deleted. show() moves the work onto the
 * Swing event thread, where getDisplayer chooses either an overlay inside the mapper's overlay
 * container or a dialog. Both displayers share the Displayer layout: a caption, the table's own
 * action buttons, then the table. The one InvalidMappingsTable built in the constructor is reused
 * by every display, and applyChanges reads its deleted mappings. The optional trigger, set before
 * show, picks the dialog's parent window and the overlay's anchor point.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.awt.Point;
import java.awt.Window;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;

public class InvalidMappingsViewer {

    /**
     * The overlay is tried only while this flag is true; otherwise, or when the mapper has no
     * overlay container ancestor, a dialog is used.
     */
    private static boolean OVERLAY_ENABLED = false;

    private final TreeMapper treeMapper;
    private final InvalidMappingsTable table;

    /**
     * Component the viewer was opened from; may stay null, in which case the dialog uses the
     * active window as parent and the overlay is centered.
     */
    private JComponent trigger;

    public InvalidMappingsViewer(TreeMapper treeMapper) {
        table = new InvalidMappingsTable(treeMapper);
        this.treeMapper = treeMapper;
    }

    /**
     * Each call builds a new displayer and new components around the same table, so the table
     * keeps its state between showings.
     */
    public void show() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                getDisplayer().display();
            }
        });
    }

    public void setTrigger(JComponent trigger) {
        this.trigger = trigger;
    }

    /**
     * An overlay needs both the flag and an OverlayContainer found among the mapper's ancestors; a
     * null container falls through to the dialog.
     */
    private Displayer getDisplayer() {
        if (OVERLAY_ENABLED) {
            OverlayContainer container =
                    WidgetUtils.getOverlayContainerAncestor(treeMapper);
            if (container != null) {
                return new OverlayDisplayer(container);
            }
        }
        return new DialogDisplayer();
    }

    private static abstract class Displayer {
        public abstract void display();

        protected final void layoutTable(BorderLayoutBuilder builder,
                                         InvalidMappingsTable table) {
            OneColumnPanel panel = new OneColumnPanel();
            // The buttons row sits above the table with 10 px top and 5 px bottom insets, and the
            // table follows with a 5 px bottom inset.
            layoutTableButtons(panel.withInsets(10, 0, 5, 0), table);
            layoutTable(panel.withInsets(0, 0, 5, 0), table);
            builder.center(panel.deeplyNonOpaque());
        }

        private void layoutTableButtons(OneColumnPanel panel,
                                        InvalidMappingsTable table) {
            final BoxBuilder row = BoxBuilder.horizontal();
            row.add(new JLabel(TreeStrings.get("InvalidMappings.Dialog.Caption"))).glue();
            // The table adds its own actions through this container; the first button gets no
            // leading strut and each later one gets a 10 px gap, so three actions give button,
            // strut, button, strut, button after the caption and glue.
            table.populate(new ActionContainer() {
                private boolean first = true;
                public void add(Action action) {
                    if (!first) row.strut(10);
                    row.add(new KongaButton(action));
                    first = false;
                }

                // Removal is ignored because the row is built once per display.
                public void remove(Action action) {}
            });
            panel.setAnchor(OneColumnPanel.EAST);
            panel.add(row);
        }

        private void layoutTable(OneColumnPanel panel, InvalidMappingsTable table) {
            panel.setAnchor(OneColumnPanel.WEST);
            panel.fillOut(table);
        }
    }

    /**
     * Only deletions are applied; an empty list skips the mapper call.
     */
    private void applyChanges() {
        List deletedMappings = table.getDeletedMappings();
        if (!deletedMappings.isEmpty()) {
            treeMapper.deleteMappings(deletedMappings);
        }
    }

    private class DialogDisplayer extends Displayer {
        public void display() {
            Window parent = getParentWindow();
            KongaDialog dialog = createDialog(parent, table);
            dialog.pack();
            dialog.manageLocation(InvalidMappingsViewer.class);
            dialog.setOkButtonAsDefault();
            dialog.setVisible(true);
            // Changes reach the mapper only when the dialog reports OK; Cancel leaves it
            // unchanged.
            if (dialog.wasOkPressed()) applyChanges();
        }

        /**
         * Falls back to the active window when there is no trigger or the trigger is not inside a
         * window.
         */
        private Window getParentWindow() {
            Window window = null;
            if (trigger != null) {
                window = SwingUtilities.getWindowAncestor(trigger);
            }
            if (window != null) {
                return window;
            }
            return UiUtils.getActiveWindow();
        }

        private KongaDialog createDialog(Window parent, final InvalidMappingsTable table) {
            KongaDialog dialog = new KongaDialog(parent, TreeStrings.get("InvalidMappings.Dialog.Title")) {
                // Focus and the first selection are set when the dialog opens, after its
                // components have been laid out and shown.
                protected void onDialogOpened() {
                    super.onDialogOpened();
                    table.requestFocus();
                    table.setInitialSelection();
                }
            };

            BorderLayoutBuilder builder = new BorderLayoutBuilder(5, 0);
            fillContentPane(dialog, builder, table);
            builder.withBorder(Empty.border(10))
                    .asContentPaneFor(dialog);

            return dialog;
        }

        private void fillContentPane(KongaDialog dialog, BorderLayoutBuilder builder,
                                     InvalidMappingsTable table) {
            layoutTransformationLabel(builder);
            layoutTable(builder, table);
            layoutDialogButtons(dialog, builder);
        }

        private void layoutTransformationLabel(BorderLayoutBuilder builder) {
            // The label starts with empty text and is then decorated by RendererUtils with the
            // mapper's transformation.
            KongaLabel label = TextStyles.AdminHint.makeLabel("");
            RendererUtils.decorateRenderer(label, treeMapper.getTransformation(), false);
            builder.north(label);
        }

        private void layoutDialogButtons(KongaDialog dialog, BorderLayoutBuilder builder) {
            // OK and Cancel buttons with a gap of 10, padded 10 px above and below.
            JPanel buttonPanel = dialog.getButtonPanel(KongaDialog.OK_CANCEL, 10);
            buttonPanel.setBorder(Empty.border(10, 0, 10, 0));
            builder.south(buttonPanel);
        }
    }

    private class OverlayDisplayer extends Displayer {

        private final OverlayContainer container;

        public OverlayDisplayer(OverlayContainer container) {
            this.container = container;
        }

        public void display() {
            createOverlay().show(container, getPositioner());
        }

        private OverlayDecorator createOverlay() {
            BorderLayoutBuilder builder =
                    new BorderLayoutBuilder(0, 10)
                            .withBorder(Empty.border(0, 10, 0, 10));
            layoutTable(builder, table);

            OverlayDecorator decorator =
                    new OverlayDecorator(builder, "Invalid Mappings") {
                        protected void onOk() {
                            // Same apply step as the dialog's OK path, so both displayers delete
                            // mappings the same way.
                            applyChanges();
                        }
                    };
            // Blocking overlay stretched horizontally, with OK and Cancel controls.
            decorator.setBlocking(true);
            decorator.setFillHorizontally(true);
            decorator.useOkAndCancel();
            return decorator;
        }

        private OverlayPositioner getPositioner() {
            if (trigger != null) {
                // With a trigger, the overlay is placed relative to it, offset by 8 px on each
                // axis; without one it is centered in the container.
                return new OverlayRelativePositioner(trigger, new Point(8, 8));
            } else {
                return new OverlayCenterPositioner();
            }
        }
    }
}
