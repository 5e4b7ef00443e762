/*
 * Builds a read-only grid describing the newest available version, with its number, release date,
 * download URL and file size, and shows it to the user. The grid is built once in the constructor
 * and reused by each open. open chooses between an overlay on the given layered pane and a
 * non-blocking information alert; because SUPPORTS_OVERLAYS is the constant false, it always takes
 * the alert, using the layered pane only to find the owner window. Optional fields that the
 * version lacks read Unknown.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Optional;

import java.awt.Component;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.update.LatestVersion;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.util.StorageSizeUnit;

final class LatestVersionDetailsUi {

    private static final boolean SUPPORTS_OVERLAYS = false;

    private final JComponent ui;
    private final KongaLayeredPane layeredPane;

    public LatestVersionDetailsUi(LatestVersion version, KongaLayeredPane layeredPane) {
        this.layeredPane = layeredPane;
        ui = layoutFields(version);
    }

    private static JComponent layoutFields(LatestVersion version) {
        DialogLayoutBuilder builder = new DialogLayoutBuilder(5, 5);
        builder.addRow(label("Version number:"),
                value(version.getVersionNumber().toString()));
        builder.addRow(label("Release date:"), value(getReleaseDate(version)));
        builder.addRow(label("Download URL:"), value(getDownloadUrl(version)));
        builder.addRow(label("File size:"), value(getFileSize(version)));

        JComponent component = builder.container();
        component.setBackground(Colors.NEUTRAL_BACKGROUND);
        component.setBorder(new BorderBuilder().line().empty(12));

        return component;
    }

    private static JLabel label(String text) {
        return TextStyles.DefaultBold.makeLabel(text);
    }

    private static JLabel value(String text) {
        return TextStyles.DefaultText.makeLabel(text);
    }

    private static String getDownloadUrl(LatestVersion version) {
        return version.hasDownloadUrl() ? version.getDownloadUrl() : "Unknown";
    }

    private static String getReleaseDate(LatestVersion version) {
        if (version.hasReleaseDate()) {
            Date releaseDate = version.getReleaseDate();
            // Long date style of the default locale, which spells the month out rather than using
            // a numeric date.
            return DateFormat.getDateInstance(DateFormat.LONG).format(releaseDate);
        }
        return "Unknown";
    }

    private static String getFileSize(LatestVersion version) {
        if (!version.hasFileSize()) {
            return "Unknown";
        }

        long fileSizeInBytes = version.getFileSizeInBytes();

        long inBytes = StorageSizeUnit.Megabytes.inBytes();
        // Sizes above a tenth of a megabyte are shown in MB with one decimal, using the default
        // locale's decimal separator; if a megabyte is M bytes, M/5 bytes prints 0.2 MB while M/20
        // falls through to the kilobyte branch.
        if (fileSizeInBytes > inBytes / 10) {
            return String.format("%.1f MB", fileSizeInBytes / (1d * inBytes));
        }

        long convertToThisUnit = StorageSizeUnit.Kilobytes.convertToThisUnit(fileSizeInBytes);
        // MessageFormat formats the long with the default locale's grouping, so 1234 appears as
        // 1,234 KB in English.
        return MessageFormat.format("{0} KB", convertToThisUnit);
    }

    public void open() {
        if (isOverlayOk()) {
            showInOverlay();
        } else {
            // The layered pane serves only as the component from which the alert's owner window is
            // found.
            showInPopup(Optional.of(layeredPane));
        }
    }

    private boolean isOverlayOk() {
        return SUPPORTS_OVERLAYS;
    }

    /**
     * Wraps the grid in a scroll pane and shows it as a blocking overlay with only a close
     * control, centred on the layered pane.
     */
    private void showInOverlay() {
        KongaScrollPane pane = new KongaScrollPane(ui);
        pane.makeInconspicuous();

        OverlayDecorator decorator = new OverlayDecorator(pane, "Version Details");
        decorator.setBlocking(true);
        decorator.useCloseOnly();
        decorator.show(layeredPane, new OverlayCenterPositioner());
    }

    /**
     * Public so that callers can show the same grid against another parent component.
     */
    public void showInPopup(Optional<? extends Component> parent) {
        NonBlockingAlert.message(ApplicationUi.getWindowAncestor(parent), ui, "Version Details",
                Alert.Type.INFORMATION);
    }

}
