/*
 * Shows known servers in a dropdown, newest login first, and maps the chosen entry back to a
 * ServerInfo. setKnownServers sorts the list, wraps each server in a ServerItem, installs a fresh
 * DefaultComboBoxModel and selects the first entry. A listener on the combo keeps its tooltip in
 * step with the selected item. setCaptionInline can put a caption entry at index 0 in place of a
 * separate label, and decorate then lays out the optional label above the combo. setSelectedServer
 * falls back to that caption entry or to no selection when no entry matches.
 */
package org.alrania.integration.client.server.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.client.server.util.ServerComparators;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * A dropdown combo box for showing a list of available {@link KnownServer}s.
 * <p>
 * The {@link ServerItem}s are sorted by latest login, most recent first.
 */
public final class AvailableServersComboBox implements UiProvider {

    /**
     * Wraps each ServerItem or the inline caption entry; all selection, model and tooltip work
     * goes through this one instance.
     */
    private final KongaComboBox comboBox;
    
    /**
     * Caption text, replaced by the inline caption resource once setCaptionInline runs.
     */
    private String caption;
    /**
     * When true the caption lives inside the model at index 0, and no caption label is created.
     */
    private boolean setCaptionInline;
    /**
     * Stays null until decorate runs, and also when the caption is inline or null.
     */
    private JLabel captionLabel;

    public AvailableServersComboBox() {
        this(new ArrayList<KnownServer>());
    }

    public AvailableServersComboBox(List<KnownServer> knownServers) {
        this(knownServers, ServerUiResources.getString("ServerComboBox.Caption"));
    }

    public AvailableServersComboBox(List<KnownServer> knownServers, String caption) {
        this.caption = caption;
        // The combo must exist before setKnownServers, which installs its model and selects the
        // first entry.
        this.comboBox = createCombo();
        setKnownServers(knownServers);
        // Called directly so the tooltip matches the first selection.
        updateComboBoxToolTip();
    }
    
    private KongaComboBox createCombo() {
        KongaComboBox combo = new KongaComboBox();
        // The prototype fixes the preferred width at 26 characters, whatever the server names are.
        combo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXX");
        combo.setRenderer(new DefaultListDecorRenderer());
        combo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on each action event, so the tooltip follows user and programmatic
                // selection changes.
                updateComboBoxToolTip();
            }
        });
        return combo;
    }

    private void updateComboBoxToolTip() {
        Object selectedItem = comboBox.getSelectedItem();
        // The inline caption entry and a null selection are not ServerItems, so they clear the
        // tooltip.
        if (selectedItem instanceof ServerItem) {
            ((ServerItem) selectedItem).applyToolTipTo(comboBox);
        } else {
            comboBox.setToolTipText(null);
        }
    }

    public void setKnownServers(List<KnownServer> knownServers) {
        // Sorts the caller's list in place, newest login first, by reversing the ascending
        // comparator.
        Collections.sort(knownServers, Collections.reverseOrder(ServerComparators.SORT_BY_LATEST_LOGIN));
        ComboBoxModel model = createServerModel(knownServers);
        // Replacing the model drops all earlier entries, the inline caption entry included.
        comboBox.setModel(model);
        comboBox.selectFirst();
    }

    private ComboBoxModel createServerModel(List<KnownServer> servers) {
        // A DefaultComboBoxModel is required because insertCaptionItem casts the model to this
        // type.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (KnownServer server : servers) {
            model.addElement(new ServerItem(server));
        }
        return model;
    }

    public void addActionListener(ActionListener listener) {
        comboBox.addActionListener(listener);
    }

    /**
     * Returns a new ServerInfo built from the selected entry, or null when the caption entry or
     * nothing is selected.
     */
    public ServerInfo getSelectedServer() {
        Object selectedItem = comboBox.getSelectedItem();
        if (selectedItem instanceof ServerItem) {
            return ((ServerItem) selectedItem).toServerInfo();
        }
        return null;
    }

    public void setSelectedServer(ServerInfo toSelect) {
        if (toSelect != null) {
            // The guid must be non-null, because isMatchingServerItem calls equals on it.
            ServerGuid guid = toSelect.getGuid();
            int numberOfServers = comboBox.getItemCount();
            // Linear scan; the first entry whose guid matches wins, so duplicate guids resolve to
            // the earlier, more recent server.
            for (int i = 0; i < numberOfServers; i++) {
                Object item = comboBox.getItemAt(i);
                if (isMatchingServerItem(item, guid)) {
                    comboBox.setSelectedItem(item);
                    return;
                }
            }
        }
        
        // With no match, or with a null argument, the inline caption entry at index 0 is shown;
        // otherwise the selection is cleared.
        if (setCaptionInline) {
            comboBox.setSelectedIndex(0);
        } else {
            comboBox.setSelectedItem(null);
        }
    }

    private static boolean isMatchingServerItem(Object item, ServerGuid guid) {
        if (item instanceof ServerItem) {
            ServerItem serverItem = (ServerItem) item;
            if (serverItem.matches(guid)) {
                return true;
            }
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        UiUtils.setEnabled(enabled, new Component[] { comboBox, captionLabel });
    }
    
    public boolean isEnabled() {
        return comboBox.isEnabled();
    }

    public int getServerCount() {
        // The count includes the inline caption entry once setCaptionInline has run.
        return comboBox.getModel().getSize();
    }

    public void setCaptionInline() {
        // Guard so repeated calls do not insert a second caption entry.
        if (setCaptionInline) {
            return;
        }

        caption = ServerUiResources.getString("ServerComboBox.InlineCaption");
        setCaptionInline = true;
        
        insertCaptionItem();
    }

    private void insertCaptionItem() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
        // The caption entry is a bare ListDecorator, not a ServerItem, so the selection and
        // tooltip code treat it as no server.
        model.insertElementAt(new ListDecorator() {
            public void decorate(ListDecor decor, boolean isSelected) {
                // Reads the caption field at render time, so it shows the inline caption text set
                // just before.
                decor.setText(caption);
                decor.setToolTip(caption);
                decor.setIcon(null);
            }
        }, 0);
        comboBox.setSelectedIndex(0);
    }

    // UiProvider

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder builder = BoxBuilder.vertical().leftAligned();
        // With an inline caption captionLabel stays null and only the combo is laid out.
        if (setCaptionInline == false) {
            captionLabel = createCaptionLabel(caption);
        }
        builder.addAllWithSpace(3, new Component[] { captionLabel, comboBox }).decorate(canvas);
    }
    
    private JLabel createCaptionLabel(String caption) {
        // A null caption gives no label at all.
        if (caption == null) {
            return null;
        }
        
        // The caption text sets the label's mnemonic, and setLabelFor moves focus to the combo
        // when that key is used.
        KongaLabel label = KongaLabel.withMnemonic(caption);
        label.setLabelFor(comboBox);
        return label;
    }
    
    public void requestFocus() {
        comboBox.requestFocusInWindow();
    }

    // ------------------------------------------------------------------------

    private static final class ServerItem implements ListDecorator {

        /**
         * Cached at construction, so later changes on the KnownServer are not reflected in the
         * entry.
         */
        private final ServerInfo serverInfo;
        private final String name;
        private final String tooltip;

        public ServerItem(KnownServer server) {
            this.serverInfo = server.getServerInfo();
            this.name = server.getServerInfo().getName();
            // The tooltip is built once per entry from the ServerInfo only, without login date or
            // user.
            this.tooltip = new ServerToolTip(serverInfo).get();
        }

        @Override
        public void decorate(ListDecor decor, boolean isSelected) {
            decor.setIcon(ClientIcons.APPLICATION_16);
            decor.setText(name);
            decor.setToolTip(tooltip);
        }

        public boolean matches(ServerGuid guid) {
            return guid.equals(serverInfo.getGuid());
        }

        public ServerInfo toServerInfo() {
            // Builds a new ServerInfo from the cached guid, name and version on every call.
            return new ServerInfo(serverInfo.getGuid(), name, serverInfo.getVersion());
        }

        public void applyToolTipTo(JComboBox comboBox) {
            comboBox.setToolTipText(tooltip);
        }
    }
}
