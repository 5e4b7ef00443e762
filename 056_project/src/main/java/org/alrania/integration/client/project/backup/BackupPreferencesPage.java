/*
 * A preferences page that edits the two backup-policy settings. The constructor binds one
 * IntPreferenceUi to each preference and registers both with the page through addControl. display
 * lays the two controls into a two-column form beneath an HTML explanation. It then attaches the
 * whole panel to the top of the parent container.
 */
package org.alrania.integration.client.project.backup;

import java.awt.Container;

import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.html.HtmlListGenerator;
import org.alrania.util.html.HtmlStyleTag;

public class BackupPreferencesPage extends AbstractPreferencesPage {

    private final IntPreferenceUi referenceFreqField;
    private final IntPreferenceUi maxIntermediateField;

    public BackupPreferencesPage() {
        super(BackupPreferences.PATH);
        referenceFreqField = new IntPreferenceUi(BackupPreferences.referenceFrequencyInDays(), "Reference backup frequency (in days):", 4);
        // Selecting all on focus lets a typed number replace the old value instead of being added
        // to it.
        referenceFreqField.setSelectAllWhenFocused(true);
        maxIntermediateField = new IntPreferenceUi(BackupPreferences.maxNumberOfIntermediateBackups(), "Maximum number of intermediate backups:", 4);
        maxIntermediateField.setSelectAllWhenFocused(true);
        // Both controls are registered with the page base class; display only decides where they
        // appear.
        addControl(referenceFreqField);
        addControl(maxIntermediateField);
    }

    public void display(Container parent) {
        final TwoColumnPanel form = new TwoColumnPanel();
        referenceFreqField.layout(form);
        maxIntermediateField.layout(form);

        final BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 10);
        panel.center(getCaption()).south(InvisiblePanel.of(form));
        // Applied after the panel is assembled so that every nested component, including the form,
        // lets the parent's background show through.
        panel.deeplyNonOpaque();
        // Placing the panel in the north keeps the form at its preferred height instead of
        // stretching it to fill the page.
        BorderLayoutBuilder.from(parent).north(panel).withEmptyBorder(10);
    }

    /**
     * Builds the explanatory label as HTML. The fixed-width table makes the text wrap at 500
     * pixels inside the label.
     */
    private static JComponent getCaption() {
        final StringBuilder html = new StringBuilder(
                "<html>" +
                        "<table width=500px>" +
                        "Everytime a project is deployed to a Alrania server, a backup Jitterpak is uploaded " +
                        "to the server. A project backup is also stored locally on the client. There are two " +
                        "types of backups:<br><br>");

        // escapeAndAdd escapes the item text, so characters such as the <= in the descriptions
        // show as typed instead of being read as markup.
        final HtmlListGenerator typesGenerator = HtmlListGenerator.unordered();
        typesGenerator.escapeAndAdd("Reference backups: ", HtmlStyleTag.BOLD);
        typesGenerator.escapeAndAdd("These backups are considered to be permanent; a " +
                "permanent backup will never be deleted by the system. " +
                "They provide snapshots of the project at a regular time " +
                "interval, e.g. once a week.");
        // Starts the next bullet; everything added before this call forms the first item.
        typesGenerator.newItem();

        typesGenerator.escapeAndAdd("Intermediate backups: ", HtmlStyleTag.BOLD);
        typesGenerator.escapeAndAdd("These backups are considered to be transient; they provide " +
                "snapshots of the ongoing work on a project, typically within a " +
                "single client session.");

        html.append(typesGenerator.toHtml()).append("<br>");
        html.append("The backup policy is defined by two parameters:<br><br>");

        final HtmlListGenerator policyGenerator = HtmlListGenerator.unordered();
        policyGenerator.escapeAndAdd("Reference frequency (in days): ", HtmlStyleTag.BOLD);
        // Describes ProjectBackupCreator.isNewReferenceBackup, which compares the time since the
        // last reference backup with the frequency in milliseconds; 7 days is 604,800,000 ms.
        policyGenerator.escapeAndAdd("When a new backup is made, the system checks how long " +
                "time ago the last reference backup was made. If the last " +
                "reference backup is older than the number of days defined " +
                "by this property, the new backup is flagged as a reference " +
                "backup. Otherwise the new backup is flagged as an " +
                "intermediate backup. If this value is <= 0, all backups " +
                "will be regarded as intermediate.");
        policyGenerator.newItem();

        policyGenerator.escapeAndAdd("Max number of intermediate backups: ", HtmlStyleTag.BOLD);
        // Describes KeepLatestBackupPruningPolicy, which deletes the oldest intermediate entries
        // after each new one until the count fits the limit.
        policyGenerator.escapeAndAdd("This property defines the maximum number of intermediate " +
                "(non-reference) backups to keep on the client. Once this limit " +
                "is exceeded, the oldest intermediate backups will be deleted. If this " +
                "value is <= 0, no intermediate backups will be made.");

        html.append(policyGenerator.toHtml()).append("<br>");
        // ProjectBackupPolicy.isEnabled is false exactly when both settings are 0 or less.
        html.append("By setting both these parameters to 0, no backups will be created.");
        // Only the NOTE label goes through escapeAndWrap. The appends that follow are raw HTML, so
        // the code tags render as markup.
        html.append("<br><br>").append(HtmlStyleTag.BOLD.escapeAndWrap("NOTE: ")).append("These parameters control ");
        html.append("the policy of the local backups that are stored on the client. Each Alrania server has its own backup ");
        html.append("policy (in the current version controlled by the configuration file <code>alrania.conf</code>) to decide ");
        html.append("how to handle the backups that are sent to it from a client. However, if the client backup policy disables backups, ");
        html.append("i.e. by setting both parameters to 0, no backups are sent to the server regardless of the current server settings.");
        html.append("<br><br><hr></table></html>");
        // The finished HTML string becomes a label styled as info text.
        return TextStyles.InfoText.makeLabel(html.toString());
    }
}
