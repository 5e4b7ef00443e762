/*
 * Offers a check box for Basic HTTP authentication together with a warning label. The warning is
 * visible only while the box is checked and the URL is not HTTPS. The check box listener and
 * setHttps both recompute the warning, so it follows changes to either input. This part can only
 * be placed with addToLayout; layout throws.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaCheckBox;

final class UseBasicHttpAuthenticationPart implements HttpLocationPanelPart {

    private final CheckBoxInputField checkBox = new CheckBoxInputField(
            "Use Basic HTTP Authentication",
            new KongaCheckBox("Use &Basic HTTP Authentication"));

    private final JLabel securityWarning;

    /**
     * Starts false, so checking the box shows the warning until setHttps(true) is called.
     */
    private boolean isHttps;

    public UseBasicHttpAuthenticationPart(InputPanel panel) {
        panel.addInputField(checkBox);

        securityWarning = new JLabel("<html>Using Basic Authentication without SSL encryption is not safe.<br>Your password will be sent in clear text.</html>",
                CommonIcons.WARNING_24, SwingConstants.LEADING);
        securityWarning.setVerticalTextPosition(SwingConstants.TOP);
        // Hidden at first; updateSecurityWarning decides when it appears.
        securityWarning.setVisible(false);

        checkBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                updateSecurityWarning();
            }
        });
    }

    private void updateSecurityWarning() {
        // For example, checked with isHttps false shows the warning, while checked with isHttps
        // true or unchecked hides it.
        boolean showWarning = checkBox.isSelected() && !isHttps;
        securityWarning.setVisible(showWarning);
    }

    public void setHttps(boolean isHttps) {
        this.isHttps = isHttps;

        updateSecurityWarning();
    }

    public void setNonHttpsWarningVisible(boolean visible) {
        // Sets visibility directly without the check box rule; the next toggle or setHttps call
        // recomputes it.
        securityWarning.setVisible(visible);
    }

    @Override
    public void applyTo(HttpLocation location) {
        location.setBasicHttpAuthentication(checkBox.isSelected());
    }

    @Override
    public void reset(HttpLocation location) {
        checkBox.setSelected(location.getBasicHttpAuthentication());
    }

    @Override
    public void dispose() {
        checkBox.dispose();
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        // The check box and the warning are stacked in one horizontally stretched column, with six
        // units of space below.
        layout.add(null, Vertical.column().stretchHorizontally().withInsets(0, 0, 6, 0)
                .of(checkBox.getInputComponent(), securityWarning).container(), true);
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        throw new UnsupportedOperationException();
    }
}
