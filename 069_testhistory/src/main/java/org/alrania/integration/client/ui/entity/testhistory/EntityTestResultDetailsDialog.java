/*
 * Builds a close-only dialog for one test result: display opens it over the active window, and
 * decorate lays out the entity, the time, the outcome and the details in one column. The entity is
 * looked up by the result's subject id when decorate runs, so a null lookup or an unknown id
 * leaves the entity label blank.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.UiUtils;

/**
 * Shows one test result: the tested entity, the time, the outcome and the details text.
 */
public final class EntityTestResultDetailsDialog implements UiProvider {

    private final EntityTestResult result;
    private final IntegrationEntityLookup entityLookup;
    /**
     * Holds 12 rows by 60 columns. It is made once, so requestFocus reaches the same text area
     * that decorate filled.
     */
    private final JTextArea details = new JTextArea(12, 60);

    public EntityTestResultDetailsDialog(EntityTestResult result, IntegrationEntityLookup entityLookup) {
        this.result = result;
        this.entityLookup = entityLookup;
    }

    public void display() {
        UiProviderDialogDisplayer.display(UiUtils.getActiveWindow(), this, "Test Result Details",
                KongaDialog.CLOSE_ONLY, EntityTestResultDetailsDialog.class);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        JLabel entityLabel = new JLabel("");
        IntegrationEntity entity = entityLookup != null ? entityLookup.getEntity(result.getSubjectId()) : null;
        if (entity != null) {
            RendererUtils.decorateRenderer(entityLabel, entity, true);
        }
        details.setText(result.getDetails() != null ? result.getDetails() : "");
        details.setEditable(false);
        // Moves the caret to the start, so the scroll pane shows the beginning of long details.
        details.setCaretPosition(0);

        Grid grid = Grid.oneColumn(5);
        grid.add(entityLabel);
        // The time is shown in the platform's default date-time format.
        grid.add(DateFormat.getDateTimeInstance().format(new Date(result.getTimestamp())));
        grid.add(OutcomeDecorator.createLabel(result.getOutcome()));
        grid.add(new JScrollPane(details));
        grid.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        details.requestFocusInWindow();
    }
}
