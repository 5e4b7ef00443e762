/*
 * Maps a deploy result to a text, icon and color triple. fromResult runs a new Factory visitor,
 * which picks one of three fixed combinations by outcome. Failure gets the error icon and error
 * color, warnings the warning icon in black, and success the success icon in black. decorate
 * applies the triple to a JLabel, and OutcomeTableItem copies it into table cells.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;

/** Decorates the result of a deployment. */
final class OutcomeDecorator
{
    private final String text;
    private final Icon icon;
    private final Color color;

    /**
     * Constructor.
     *
     * @param text  text summary of the deployment result
     * @param icon  icon representing the deployment result
     * @param color  the color of the text
     */
    private OutcomeDecorator(String text, Icon icon, Color color)
    {
        this.text = text;
        this.icon = icon;
        this.color = color;
    }

    public static OutcomeDecorator fromResult(DeployResult result)
    {
        // Factory has no fields, so a new instance per call carries nothing from one result to the
        // next.
        return new Factory().visit(result);
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getText()
    {
        return text;
    }

    public Color getColor()
    {
        return color;
    }

    public void decorate(JLabel label)
    {
        label.setText(getText());
        label.setIcon(getIcon());
        // The foreground is set every time, unlike the table items, which leave the color alone
        // for selected rows.
        label.setForeground(getColor());
    }

    private static class Factory extends DeployResultVisitor<OutcomeDecorator>
    {
        @Override
        protected OutcomeDecorator onFailure(DeployResult result)
        {
            // Only the outcome matters here. The result's cause and other details are not read.
            return new OutcomeDecorator(Strings.get("Failure"),
                    CommonIcons.ERROR_16, Colors.ERROR_TEXT_COLOR);
        }

        @Override
        protected OutcomeDecorator onWarnings(DeployResult result)
        {
            return new OutcomeDecorator(Strings.get("Warning"),
                    CommonIcons.WARNING_16, Color.BLACK);
        }

        @Override
        protected OutcomeDecorator onSuccess(DeployResult result)
        {
            return new OutcomeDecorator(Strings.get("Success"),
                    CommonIcons.SUCCESS_16, Color.BLACK);
        }
    }
}
