/*
 * Supplies fixed banner data with a two-line HTML tool tip and a null image name, so
 * VersionBannerDialog shows only the caption and no picture.
 */
package org.alrania.integration.client.ui.core.main;

import org.alrania.integration.client.ui.core.window.VersionBanner;

public final class Version_4_1 implements VersionBanner
{
    @Override
    public String getCodeName()
    {
        return "Chocolate";
    }
    
    @Override
    public String getToolTip()
    {
        return "<html>\"All you need is love. But a little chocolate now and then doesn't hurt.\"<br>- Charles M. Schulz</html>";
    }
    
    @Override
    public String getImageName()
    {
        return null;
    }
}
