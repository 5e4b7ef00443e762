/*
 * Lets the user choose how dates in a source file are read: as local time, as GMT, or in a zone
 * picked from a TimeZoneListSelector. The three check boxes are passed to
 * ButtonUtils.makeMutuallyExclusive, and local is ticked at start. Ticking select moves focus to
 * the list, and focusing the list ticks select. getSelectedTimeZoneId and setSelectedTimeZoneId
 * map between the boxes and a TimeZoneId.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class TimeZoneSelector implements UiProvider {
    private final JLabel caption;
    private final KongaCheckBox utc;
    private final KongaCheckBox local;
    private final KongaCheckBox select;
    private final TimeZoneSelectionWidget selectionWidget;

    public TimeZoneSelector() {
        caption = new JLabel("Specify the time zone for the dates in the source file:");
        utc = new KongaCheckBox("&GMT");
        // The local box is labelled for plain local time when ClientInfo reports a data loader
        // client, and for the server's local time otherwise. Either way it maps to
        // TimeZoneId.SERVER_LOCAL.
        local = new KongaCheckBox(ClientInfo.isDataLoader() ? "&Local time" : "&Local server time");
        select = new KongaCheckBox("&Select a time zone:");
        selectionWidget = createSelectionWidget();

        local.setSelected(true);
        ButtonUtils.makeMutuallyExclusive(utc, local, select);

        select.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectionWidget.requestFocus();
            }
        });
    }

    private TimeZoneSelectionWidget createSelectionWidget() {
        TimeZoneSelectionWidget widget = new TimeZoneListSelector();

        // Focusing the list by keyboard or mouse ticks select, so getSelectedTimeZoneId then reads
        // the list. The isSelected check skips a redundant set when select is already on.
        widget.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (!select.isSelected()) {
                    select.setSelected(true);
                }
            }
        });

        return widget;
    }

    public void setCaption(String caption) {
        this.caption.setText(caption);
    }

    public void setSelectedTimeZoneId(TimeZoneId timeZoneId) {
        // Only SERVER_LOCAL and UTC have boxes of their own; any other value, null included, ticks
        // select and is handed to the list.
        if (timeZoneId == TimeZoneId.SERVER_LOCAL) {
            local.setSelected(true);
        }
        else if (timeZoneId == TimeZoneId.UTC) {
            utc.setSelected(true);
        }
        else {
            select.setSelected(true);
            selectionWidget.setSelectedTimeZoneId(timeZoneId);
        }
    }

    public TimeZoneId getSelectedTimeZoneId() {
        // local is tested before utc, and when neither is ticked the list's value is returned.
        if (local.isSelected()) {
            return TimeZoneId.SERVER_LOCAL;
        }
        if (utc.isSelected()) {
            return TimeZoneId.UTC;
        }
        return selectionWidget.getSelectedTimeZoneId();
    }

    public void decorate(UiCanvas canvas) {
        OneColumnPanel panel = new OneColumnPanel()
          .withInsets(0, 0, 10, 0)
          .withBorder(StyleSheet.getDefaultTitleBorder("Time Zone"))
          .setWeightX(1)
        ;

        panel.addAll(caption, local, utc);
        panel.withInsets(0, 0, 8, 0);
        panel.add(select);
        // The 20-unit rigid gap indents the list under the select box.
        panel.add(BoxBuilder.horizontal().rigid(20).add(selectionWidget));

        panel.decorate(canvas);
    }

    public void requestFocus() {
        local.requestFocusInWindow();
    }

    public void setEnabled(boolean enabled) {
        caption.setEnabled(enabled);
        local.setEnabled(enabled);
        utc.setEnabled(enabled);
        select.setEnabled(enabled);
        selectionWidget.setEnabled(enabled);
    }

    /**
     * All three boxes register under the same "Time Zone Mode" label, and then the list registers
     * its own fields.
     */
    public void registerWithParent(InputPanel parent) {
        parent.addInputField(new CheckBoxInputField("Time Zone Mode", utc));
        parent.addInputField(new CheckBoxInputField("Time Zone Mode", local));
        parent.addInputField(new CheckBoxInputField("Time Zone Mode", select));

        selectionWidget.registerWithParent(parent);
    }
}
