/*
 * Presents a license as a titled two-column grid of label and value rows: server name, expiration
 * date, then one row per option. Options are read once at construction from the case-insensitively
 * sorted map LicenseInfo returns, so the grid and getTextToCopy list them in the same order, and
 * the same expiration text feeds both the screen and the copied text.
 */
package com.alrania.integration.license.client.ui;

import com.google.common.collect.Lists;
import com.alrania.integration.license.LicenseInfo;

import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.system.SystemUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.label.KongaLabel;

final class LicenseDetailsViewer implements UiProvider {

    private static final String TITLE = "License Details";
    private static final String SERVER_LABEL = "Alrania Server: ";
    private static final String EXPIRATION_LABEL = "Expiration Date (UTC): ";
    private static final String NO_EXPIRATION_DATE = "[This license never expires]";
    /**
     * Shown in place of the empty date that only an expired trial may have.
     */
    private static final String PASSED_EXPIRATION_DATE = "* Expired *";

    private final LicenseInfo info;
    private final List<String[]> options;

    public LicenseDetailsViewer(LicenseInfo info) {
        this.info = info;

        options = createOptions();
    }

    private List<String[]> createOptions() {
        List<String[]> list = Lists.newArrayList();
        for (Map.Entry<String, String> option : info.getOptions().entrySet()) {
            list.add(getOptionKeyValue(option));
        }
        return list;
    }

    /**
     * Upper-cases only the key's first character; values 'true' and 'false' in any case become
     * 'Yes' and 'No', others pass through, e.g. 'maxUsers'/'TRUE' becomes 'MaxUsers'/'Yes'.
     */
    private String[] getOptionKeyValue(Map.Entry<String, String> option) {
        // capitalize so it looks good on the screen

        String key = StringUtils.capitalize(option.getKey());

        String value = option.getValue();
        if ("true".equalsIgnoreCase(value)) {
            value = "Yes";
        } else if ("false".equalsIgnoreCase(value)) {
            value = "No";
        }

        return new String[] {key, value};
    }



    @Override
    public void decorate(UiCanvas canvas) {
        // Rows appear in call order: server first, then expiration date, then the options.
        TwoColumnPanel panel = createEmptyGrid();

        layoutServer(panel);
        layoutExpirationDate(panel);
        layoutOptions(panel);

        panel.decorate(canvas);
    }

    private TwoColumnPanel createEmptyGrid() {
        return new TwoColumnPanel()
                .withLeftInsets(0, 0, 10, 5)
                .withRightInsets(0, 0, 10, 0)
                .withRightWeights(1, 0)
                .withBorder(StyleSheet.getDefaultTitleBorder(TITLE));
    }

    private void layoutServer(TwoColumnPanel panel) {
        JLabel testLabel = new JLabel(SERVER_LABEL);
        JLabel serverInfo = new JLabel(info.getServerInfo().getName());

        panel.addRow(testLabel, serverInfo);
    }

    private void layoutExpirationDate(TwoColumnPanel panel) {
        JLabel testLabel = new JLabel(EXPIRATION_LABEL);
        JLabel expirationDate = new JLabel(getExpirationDate());

        // Compares the text rather than calling isPerpetual; only the perpetual placeholder
        // matches, because a stored date has already passed the strict format check.
        if (expirationDate.getText().equals(NO_EXPIRATION_DATE)) { // gray out the row for a license that never expires
            testLabel.setEnabled(false);
            expirationDate.setEnabled(false);
        }

        panel.addRow(testLabel, expirationDate);
    }

    /**
     * Perpetual is tested before the stored date is read, since LicenseInfo keeps null there for
     * perpetual licenses.
     */
    private String getExpirationDate() {
        if (info.isPerpetual()) return NO_EXPIRATION_DATE;

        String expirationDate = info.getExpirationDate();
        if (StringUtils.isEmpty(expirationDate)) {
            assert (info.isTrial() && info.hasExpired()) : "An expiration date must be provided unless the license is perpetual or an expired trial.";
            expirationDate = PASSED_EXPIRATION_DATE;
        }

        return expirationDate;
    }

    private void layoutOptions(TwoColumnPanel panel) {
        for (String[] option : options) {
            // Uses the capitalized key and mapped value prepared in getOptionKeyValue.
            KongaLabel testLabel = new KongaLabel(option[0] + ":");
            KongaLabel optionValue = new KongaLabel(option[1]);

            panel.addRow(testLabel, optionValue);
        }
    }

    @Override
    public void requestFocus() {
        // nothing to focus
    }



    /**
     * Builds plain text with one line per row, title first and no separator after the last line,
     * e.g. a license with two options gives five lines.
     */
    public String getTextToCopy() {
        StringBuilder builder = new StringBuilder();

        builder.append(TITLE).append(":").append(SystemUtils.LINE_SEPARATOR);
        builder.append(SERVER_LABEL).append(info.getServerInfo().getName()).append(SystemUtils.LINE_SEPARATOR);
        builder.append(EXPIRATION_LABEL).append(getExpirationDate());

        for (String[] option : options) {
            builder.append(SystemUtils.LINE_SEPARATOR).append(option[0]).append(": ").append(option[1]); // use a common format for all lines <option>: <value>
        }

        return builder.toString();
    }
}
