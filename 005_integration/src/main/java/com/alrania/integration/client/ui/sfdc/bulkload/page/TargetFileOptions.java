/*
 * File options section for bulk loads that do not load data, showing only the UTF-8 choice. The
 * section holds no state of its own, and the encoding is not written here.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.UTF8Option;

import org.alrania.ui.layout.TwoColumnPanel;

final class TargetFileOptions implements OptionsPanelSection {

    private final UTF8Option utf8Option;

    public TargetFileOptions(UTF8Option utf8Option) {
        this.utf8Option = utf8Option;
    }

    /**
     * Exposes the shared UTF-8 option, which this section only lays out and focuses.
     */
    public UTF8Option getUtf8Option() {
        return utf8Option;
    }

    @Override
    public String getTitle() {
        return "File Options";
    }

    @Override
    public void apply() {
        // nothing to apply
    }

    @Override
    public void layoutIn(TwoColumnPanel layout) {
        utf8Option.layoutIn(layout);
    }

    @Override
    public void requestFocus() {
        utf8Option.requestFocus();
    }

}
