/*
 * Exposes three strings: a code name, a tooltip and an image name.
 */
package org.alrania.integration.client.ui.core.window;

public interface VersionBanner {
    public String getCodeName();
    public String getToolTip();
    public String getImageName();
}
