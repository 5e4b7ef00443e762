/*
 * Table cell for a result's outcome. It holds the text, icon and color copied once from
 * OutcomeDecorator. decorate sets the text, tooltip and icon, and applies the color only to
 * unselected rows.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Icon and tooltip for deployment result outcomes in the list of deployment
 * results to show the deployment result outcome.
 */
final class OutcomeTableItem
        implements ListDecorator, Comparable<OutcomeTableItem>
{
    private final String text;
    private final Icon icon;
    private final Color color;

    private OutcomeTableItem(String text, Icon icon, Color color)
    {
        this.text = text;
        this.icon = icon;
        this.color = color;
    }

    public static OutcomeTableItem create(DeployResult result)
    {
        OutcomeDecorator decorator = OutcomeDecorator.fromResult(result);
        return new OutcomeTableItem(
                decorator.getText(), decorator.getIcon(), decorator.getColor());
    }

    public void decorate(ListDecor decor, boolean selected)
    {
        decor.setText(text);
        decor.setToolTip(text);
        decor.setIcon(icon);
        if (!selected)
            decor.setTextColor(color);
    }

    public int compareTo(OutcomeTableItem other)
    {
        // The comparison is case-sensitive and uses the localized labels, so outcomes sort
        // alphabetically by label rather than by severity.
        return text.compareTo(other.text);
    }
}
