/*
 * Base for the license notice panels: a subclass supplies the message text and its body layout,
 * and this class frames it with the icon on the left and, below the title, the body plus an
 * optional button row. Callers set the close, preferences and request-license actions before the
 * panel is decorated, since the buttons and the request box are built from whatever is set at that
 * time. Copying to the clipboard rebuilds the notice as plain text from the title, the message,
 * and any details and request box created during layout.
 */
package com.alrania.integration.license.client.ui;

import com.google.common.collect.Lists;
import com.alrania.integration.license.LicenseInfo;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.SystemUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.clipboard.ClipboardUtils;

abstract class LicenseMessage implements UiProvider {

    private final LicenseInfo info;
    private final String title;
    private final Icon icon;
    /**
     * Null until setRequestNewLicenseAction is called; while it is null, no request box is drawn
     * or copied.
     */
    private RequestNewLicenseMessage requestNewLicenseBox;
    /**
     * Created only when a subclass calls layoutLicenseDetails during layout, so copied text
     * includes the details only after the panel has been decorated.
     */
    private LicenseDetailsViewer detailsViewer;
    private Action preferencesAction;
    private Action closeAction;
    
    protected LicenseMessage(LicenseInfo info, String title, Icon icon) {
        this.info = info;
        this.title = title;
        this.icon = icon;
    }
    
    public final String getTitle() {
        return title;
    }
    
    protected final LicenseInfo getInfo() {
        return info;
    }
    
    public void setPreferencesAction(Action preferencesAction) {
        this.preferencesAction = preferencesAction;
    }
    
    public void setCloseAction(Action closeAction) {
        this.closeAction = closeAction;
    }
    
    protected abstract String getMessage();
    
    public final void setRequestNewLicenseAction(Action action) {
        // Each call builds a new box, so only the last action given is used.
        requestNewLicenseBox = new RequestNewLicenseMessage();
        requestNewLicenseBox.setRequestLicenseAction(action);
    }
    
    @Override
    public final void decorate(UiCanvas canvas) {
        // West holds the icon and center holds the message column; the 10 is the horizontal gap
        // between them.
        BorderLayoutBuilder builder = new BorderLayoutBuilder(10, 0);
        builder.west(layoutIcon()).center(layoutMessage());
        builder.decorate(canvas);
    }
    
    private Object layoutMessage() {
        OneColumnPanel panel = getEmptyMessageCanvas();
        layoutMessage(panel);
        // Row layout is the preferences button on the left, then glue, then the close action
        // pushed to the right edge; no row is added when neither action is set.
        if (hasButtons()) {
            BoxBuilder box = BoxBuilder.horizontal();
            List buttonActions = Lists.newArrayList();
            if (preferencesAction != null) {
                buttonActions.add(new KongaButton(preferencesAction));
            }
            if (!buttonActions.isEmpty()) {
                box.addAllWithSpace(10, buttonActions);
            }
            box.glue();
            if (closeAction != null) {
                box.add(closeAction);
            }
            panel.add(box);
        }
        return panel;
    }
    
    private boolean hasButtons() {
        return preferencesAction != null || closeAction != null;
    }
    
    private OneColumnPanel getEmptyMessageCanvas() {
        OneColumnPanel panel = new OneColumnPanel();
        panel.withInsets(0, 0, 10, 0);
        panel.setWeightX(1);
        // The title always comes first in the column, above whatever the subclass adds.
        panel.add(TextStyles.BigAdminHintBold.makeLabel(title));
        return panel;
    }
    
    protected abstract void layoutMessage(OneColumnPanel canvas);
    
    private JLabel layoutIcon() {
        JLabel label = new JLabel(icon);
        // Keeps the icon level with the title at the top rather than centered against a tall
        // message.
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        return label;
    }
    
    protected final void layoutLicenseDetails(UiCanvas canvas) {
        detailsViewer = new LicenseDetailsViewer(info);
        detailsViewer.decorate(canvas);
    }
    
    protected final void layoutRequestNewLicenseBox(UiCanvas canvas) {
        if (requestNewLicenseBox != null) {
            requestNewLicenseBox.decorate(canvas);
        }
    }
    
    @Override
    public final void requestFocus() {
    }

    public final void copyInformationToClipboard() {
        ClipboardUtils.copyToSystemClipboard(getTextToCopy());
    }

    private String getTextToCopy() {
        // Copied text is the title, then the message, then the details text and the request-box
        // text, each part ending with a line separator.
        StringBuilder buf = new StringBuilder(title);
        buf.append(SystemUtils.LINE_SEPARATOR)
            .append(getMessage())
            .append(SystemUtils.LINE_SEPARATOR);
        copyDetailsAndRequestNewLicenseText(buf);
        return buf.toString();
    }

    private void copyDetailsAndRequestNewLicenseText(StringBuilder buf) {
        if (detailsViewer != null) {
            buf.append(detailsViewer.getTextToCopy())
                .append(SystemUtils.LINE_SEPARATOR);            
        }
        if (requestNewLicenseBox != null) {
            buf.append(requestNewLicenseBox.getTextToCopy())
                .append(SystemUtils.LINE_SEPARATOR);
        }
    }
}
