/*
 * Turns one deploy result into the message cell of a results table. create runs the Factory
 * visitor, which picks by outcome. A failure shows its cause's message in the error color, while
 * warnings and success show fixed localized strings in black. decorate copies the chosen text into
 * the cell and its tooltip.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.awt.Color;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.client.ui.deploy.resources.DeployResources;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Summary messages displayed in deploy result tables.
 */
final class MessageTableItem
        implements ListDecorator, Comparable<MessageTableItem>
{
    private final String text;
    private final Color color;

    private MessageTableItem(String message, Color color)
    {
        this.text = message;
        this.color = color;
    }

    public static MessageTableItem create(DeployResult result)
    {
        return new Factory().visit(result);
    }

    public void decorate(ListDecor decor, boolean selected)
    {
        decor.setText(text);
        // This column explicitly shows no icon.
        decor.setIcon(null);
        decor.setToolTip(text);
        // For selected rows the color is left unchanged, so they keep whatever color decor already
        // holds.
        if (!selected)
            decor.setTextColor(color);
    }

    public int compareTo(MessageTableItem other)
    {
        // Case is ignored, so "error" and "Error" compare as equal.
        return text.compareToIgnoreCase(other.text);
    }

    private static class Factory extends DeployResultVisitor<MessageTableItem>
    {
        @Override
        protected MessageTableItem onFailure(DeployResult result)
        {
            String message = result.getCause().getMessage();
            // A null or empty cause message falls back to the UnknownError string, so a failure
            // row never shows blank text.
            if (message == null || message.length() == 0)
                message = DeployResources.getString("UnknownError");
            return new MessageTableItem(message, Colors.ERROR_TEXT_COLOR);
        }

        @Override
        protected MessageTableItem onWarnings(DeployResult result)
        {
            return new MessageTableItem(
                    Strings.get("Deploy.History.Table.Message.Warning"),
                    Color.BLACK);
        }

        @Override
        protected MessageTableItem onSuccess(DeployResult result)
        {
            return new MessageTableItem(
                    Strings.get("Deploy.History.Table.Message.Success"),
                    Color.BLACK);
        }
    }
}
