/*
 * Table cell for the user who ran a deployment, showing the user icon with the name as both text
 * and tooltip. create substitutes a localized unknown-user label when the user is null or empty.
 */
package org.alrania.integration.client.ui.deploy.history;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/** Icon, name and tooltip for deployment results in the list of result. */
final class UserTableItem implements ListDecorator, Comparable<UserTableItem>
{
    private final String name;

    private UserTableItem(String name)
    {
        this.name = name;
    }

    static UserTableItem create(DeployResult result)
    {
        String user = result.getUser();
        if (user == null || user.length() == 0)
            user = Strings.get("Deploy.Result.UnknownUser");
        return new UserTableItem(user);
    }

    @Override
    public String toString()
    {
        return name;
    }

    public void decorate(ListDecor decor, boolean selected)
    {
        decor.setText(name);
        decor.setToolTip(name);
        decor.setIcon(ClientIcons.USER_16);
    }

    public int compareTo(UserTableItem other)
    {
        // The comparison is case-sensitive. With String.compareTo, "Zed" sorts before "bob"
        // because 'Z' (90) is less than 'b' (98).
        return name.compareTo(other.name);
    }
}
