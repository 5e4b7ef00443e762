/*
 * Shows a non-resizable dialog, centred on the screen, with a caption and an image taken from a
 * VersionBanner, plus a close button. The constructor builds, packs and configures everything, so
 * show is the only call left to make. show displays the dialog and then disposes of it. The
 * caption joins the client's current patch level with the banner's code name, and the caption and
 * the image share the banner's tool tip.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.core.window.VersionBanner;
import org.alrania.integration.client.ui.icons.AboutIcons;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class VersionBannerDialog
{
    /**
     * Cleared by show after disposal, so each instance can be shown only once.
     */
    private KongaDialog dialog;
    
    public VersionBannerDialog(final Window parent, final VersionBanner banner)
    {
        dialog = new KongaDialog(parent, "Current Version");
        
        createLayout(banner);
        
        dialog.pack();
        dialog.setResizable(false);
        // A null argument centres the dialog on the screen rather than over the parent window.
        dialog.setLocationRelativeTo(null);
        dialog.setCloseButtonAsDefault();
    }
    
    private void createLayout(final VersionBanner banner)
    {
        final BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        
        layoutCaption(builder, banner);
        layoutImage(builder, banner);
        
        dialog.standardLayout(builder, KongaDialog.CLOSE_ONLY);
    }
    
    private void layoutCaption(final BorderLayoutBuilder builder, final VersionBanner banner)
    {
        final JLabel captionLabel = TextStyles.MediumCaption
                .makeLabel(createCaptionString(banner));
        
        final String toolTip = banner.getToolTip();
        captionLabel.setToolTipText(toolTip);
        
        builder.north(captionLabel);
    }
    
    /**
     * With Version_5_0 as the banner this yields "Version: ", then the patch level string, then "
     * - " and "Coffee".
     */
    private String createCaptionString(final VersionBanner banner)
    {
        final StringBuilder text = new StringBuilder();
        text.append("Version: ");
        text.append(ClientInfo.getCurrentVersion().getPatchLevelString());
        text.append(" - ");
        text.append(banner.getCodeName());
        
        return text.toString();
    }
    
    private void layoutImage(final BorderLayoutBuilder builder, final VersionBanner banner)
    {
        final JLabel imageLabel = new JLabel(getImage(banner));
        imageLabel.setToolTipText(banner.getToolTip());
        builder.center(imageLabel);
    }
    
    /**
     * A null image name yields a null icon, so the label shows no picture. A name that AboutIcons
     * fails to load falls back to ClientIcons.APPLICATION_32. For example, Version_4_1 gives no
     * image, while Version_5_0 loads Version5.0.png or else gets the fallback.
     */
    private Icon getImage(final VersionBanner banner)
    {
        Icon image = null;
        final String imageName = banner.getImageName();
        if (imageName != null)
        {
            image = AboutIcons.loadIcon(imageName);
            if (image == null)
            {
                image = ClientIcons.APPLICATION_32;
            }
        }
        
        return image;
    }
    
    public void show()
    {
        dialog.setVisible(true);
        dialog.dispose();
        dialog = null;
    }
}
