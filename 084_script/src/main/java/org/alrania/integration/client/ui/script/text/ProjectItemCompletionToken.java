/*
 * Completion token for one project item: the list shows the item's name, icon and tooltip, while
 * completing inserts the item's script tag string. Insertion, icon and interval are delegated to a
 * DefaultCompletionToken.
 */
package org.alrania.integration.client.ui.script.text;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.util.Interval;

final class ProjectItemCompletionToken implements CompletionToken {

    private final IntegrationEntity item;
    private final DefaultCompletionToken impl;


    public ProjectItemCompletionToken(final IntegrationEntity item, final int startsAt) {

        this.item = item;

        final String data = ScriptConstants.getProjectItemTagString(item);
        // Begin and end are both startsAt, giving an empty range at that offset for the tag.
        impl = new DefaultCompletionToken(data, startsAt, startsAt);
        impl.setIcon(IconStore.defaultIcon(item));
    }


    @Override
    public void complete(final Document doc) {
        impl.complete(doc);
    }


    @Override
    public String getDisplayValue() {
        // The shown name differs from the inserted text, which is the tag built in the
        // constructor.
        return item.getName();
    }


    public Icon getIcon() {
        return impl.getIcon();
    }


    public String getInfo() {
        return ToolTipStringFactory.getToolTip(item);
    }


    public Interval getInterval(final Document doc) {
        return impl.getInterval(doc);
    }
}
