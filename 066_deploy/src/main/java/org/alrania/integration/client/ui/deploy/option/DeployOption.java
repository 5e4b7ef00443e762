package org.alrania.integration.client.ui.deploy.option;

import javax.swing.JComponent;

import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.ui.util.option.Option;

/**
 * Represents a deploy option and provides access to deploy data.
 */
public interface DeployOption extends Option {

    /**
     * If true, this is an expert option.
     */
    boolean isAdvanced();

    /**
     * Returns the deploy data created by this option, or {@code null}
     * if no deploy data has been created.
     */
    DeployData getDeployData();

    /**
     * Executes this option's behavior when executed.
     */
    void execute(String tag);

    /**
     * Stored by DeployOptionPreference to remember the user's choice. Changing an id makes a saved
     * choice for that option no longer match.
     */
    String getId();

    /**
     * Activate notification. If active, the option can prepare its user interface.
     */
    void setActive(boolean active);

    /**
     * Allows this option to add additional user interface elements to the given component.
     */
    void addAdditionalUi(JComponent component);

    /**
     * Returns whether the project must be valid in order to deploy with this option.
     */
    boolean requiresValidProject();
}
