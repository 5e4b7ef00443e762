package org.alrania.integration.client.ui.core.main;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.browser.WebPage;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.core.window.VersionBanner;
import org.alrania.integration.client.ui.util.AlraniaWebPageFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.version.Version;

public final class AboutDialogUi implements UiProvider {
    /** Provides access to external web pages. */
    private static final AlraniaWebPageFactory WEBPAGE_FACTORY = AlraniaWebPageFactory.newInstance();

    /**
     * Either page may be null, and the matching link row is then left out.
     */
    private static final WebPage HOME_PAGE = WEBPAGE_FACTORY.getHomePage();
    private static final WebPage FORUMS_PAGE = WEBPAGE_FACTORY.getForumsPage();

    /** For opening links. */
    private static WebBrowserFactory BROWSER_FACTORY;

    static {
        // On an unsupported platform BROWSER_FACTORY stays null; the link labels still show, but
        // without a hand cursor or a click handler.
        try {
            BROWSER_FACTORY = WebBrowserFactory.newInstance();
        } catch (UnsupportedPlatformException e) {
            e.printStackTrace();
        }
    }

    private final JComponent ui;
    /**
     * Field initializers run before the constructor body, so createLayout and installKeyBindings
     * already see the banner, or null.
     */
    private final VersionBanner versionBanner = createVersionBanner();

    /**
     * @param logo
     *            a component which provides the product logo
     */
    public AboutDialogUi(JComponent logo) {
        ui = createLayout(logo);
        installKeyBindings(ui);
    }

    private VersionBanner createVersionBanner() {
        Version v = ClientInfo.getCurrentVersion();
        // With no known version there is no class name to build, so there is no banner.
        if (v == Version.UNKNOWN) {
            return null;
        }

        try {
            // For example, version 3.2 gives
            // org.alrania.integration.client.ui.core.main.Version_3_2, which is then loaded by
            // name.
            final String className = String.format("%s.Version_%d_%d", "org.alrania.integration.client.ui.core.main",
                    v.getMajorVersion(), v.getMinorVersion());
            final Class<?> clazz = Class.forName(className);
            // A class by that name that is not a VersionBanner is ignored, not cast, so no
            // ClassCastException can occur.
            if (!VersionBanner.class.isAssignableFrom(clazz)) {
                return null;
            }

            Object o = clazz.newInstance();
            return VersionBanner.class.cast(o);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void decorate(UiCanvas c) {
        c.display(ui);
    }

    @Override
    public void requestFocus() {
        // nothing
    }

    private JComponent createLayout(JComponent logo) {
        final BorderLayoutBuilder blayout = new BorderLayoutBuilder();
        blayout.north(logo).south(layoutInformation());
        return blayout.container();
    }

    private OneColumnPanel layoutInformation() {
        OneColumnPanel ocp = new OneColumnPanel();
        ocp.setWeightX(1);
        ocp.withInsets(10, 5, 5, 0);
        // The call order here is the top-to-bottom order of the rows in the dialog.
        addCaption(ocp);
        addCopyright(ocp);
        addVersion(ocp);
        addBuildTime(ocp);
        addSessionDetailsButton(ocp);
        layoutLinks(ocp);
        return ocp;
    }

    private void addCaption(OneColumnPanel ocp) {
        JLabel caption = TextStyles.BigAdminHintBold.makeLabel(ApplicationConfiguration.getProductName());
        ocp.add(caption);
    }

    private void addCopyright(OneColumnPanel ocp) {
        JLabel copyright = new JLabel(ApplicationConfiguration.getString("Product.Copyright", ""));
        ocp.add(copyright);
    }

    private void addBuildTime(OneColumnPanel ocp) {
        // The build time is formatted for the default locale, with a medium-length date and a
        // short time.
        String timestamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(ClientInfo.getBuildTime());
        addCaptionValuePair(PackageResources.AboutDialog.BUILD_TIMESTAMP, timestamp, ocp);
    }

    private void addSessionDetailsButton(OneColumnPanel ocp) {
        JButton b = new KongaButton(PackageResources.AboutDialog.SESSION_DETAILS);
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showSessionDetails();
            }
        });
        ocp.noFill(b);
    }

    private void showSessionDetails() {
        final SessionDetailsUi dui = new SessionDetailsUi();
        // The session details dialog is parented on whatever frame is active when the button is
        // clicked.
        UiProviderDialogDisplayer.display(UiUtils.getActiveFrame(), dui,
                PackageResources.AboutDialog.SESSION_DETAILS_TITLE);
    }

    private void addVersion(OneColumnPanel ocp) {
        Version v = ClientInfo.getCurrentVersion();

        // The value label, not the caption, is returned, so the double-click handler is attached
        // to the version number itself.
        JLabel versionLabel = addCaptionValuePair(PackageResources.AboutDialog.VERSION, v.toString(), ocp);

        if (versionBanner != null) {
            DoubleClick.on(versionLabel).toRun(new Runnable() {

                @Override
                public void run() {
                    showVersionBanner();
                }
            });
        }
    }

    private JLabel addCaptionValuePair(String caption, String value, OneColumnPanel ocp) {
        final KongaLabel valueLabel = TextStyles.DefaultBold.makeLabel(value);

        final BoxBuilder b = BoxBuilder.horizontal();
        // Places the caption and the bold value side by side with 5 units of space between them.
        b.addAllWithSpace(5, new Object[] { caption, valueLabel });
        ocp.add(b);
        return valueLabel;
    }

    private void showVersionBanner() {
        // Uses the window that holds this UI as the banner dialog's owner; both triggers can fire
        // only while that window is showing.
        final Window w = SwingUtilities.getWindowAncestor(ui);
        final VersionBannerDialog dlg = new VersionBannerDialog(w, versionBanner);
        dlg.show();
    }

    private void layoutLinks(OneColumnPanel ocp) {
        TitledBorder tb = getBorder();
        TwoColumnPanel t = new TwoColumnPanel().withLeftInsets(0, 10, 10, 5)
                .withRightFill(TwoColumnPanel.HORIZONTAL).withRightWeights(1, 0)
                .withAnchor(TwoColumnPanel.SOUTHWEST)
                .withBorder(new BorderBuilder(new Border[] { tb }).empty(5, 0, 0, 10));
        addHomePageLink(t);
        addForumLink(t);
        ocp.withInsets(15, 0, 0, 0);
        ocp.add(t);
    }

    private TitledBorder getBorder() {
        TitledBorder tb = BorderFactory.createTitledBorder(PackageResources.AboutDialog.ON_THE_WEB);
        tb.setTitleColor(TextStyles.AdminHint.getColor());
        return tb;
    }

    private void addHomePageLink(TwoColumnPanel tcp) {
        if (HOME_PAGE != null) {
            String value = HOME_PAGE.getUrl();

            String url = value;
            final String protocol = "http://";
            if (url.toLowerCase().startsWith(protocol)) {
                url = StringUtils.substringAfter(url, protocol);
            }

            addUrlRow(tcp, PackageResources.AboutDialog.HOMEPAGE, url, value);
        }
    }

    private void addForumLink(TwoColumnPanel tcp) {
        if (FORUMS_PAGE != null) {
            // The forum row shows fixed text instead of its URL.
            addUrlRow(tcp, PackageResources.AboutDialog.FORUM, "Visit our forum", FORUMS_PAGE.getUrl());
        }
    }

    private void addUrlRow(TwoColumnPanel tcp, String caption, String content, String url) {
        JLabel label = createLinkLabel(content, url);
        tcp.addRow(new JLabel(caption), label);
    }

    private JLabel createLinkLabel(String content, final String url) {
        // HTML markup underlines the text so that it looks like a link.
        final JLabel label = new JLabel("<html><u>" + content + "</u>"); // underlined label
        label.setForeground(Color.BLUE);

        if (BROWSER_FACTORY != null) {
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            label.addMouseListener(new MouseActionListener() {

                @Override
                protected void onSingleClick(MouseEvent e) {
                    // Each click creates a new browser object through the factory before opening
                    // the URL.
                    BROWSER_FACTORY.createBrowser().open(url);
                }

            });
        }

        return label;
    }

    private void installKeyBindings(JComponent comp) {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work wherever focus sits inside the dialog's
        // window.
        KeyBindingInstaller kbi = new KeyBindingInstaller(comp, JComponent.WHEN_IN_FOCUSED_WINDOW);
        kbi.addBinding(KeyStroke.getKeyStroke('a'), "author", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainAuthorDialog.display();
            }
        });

        // The v key is bound only when a banner exists, matching the double-click on the version
        // value.
        if (versionBanner != null) {
            kbi.addBinding(KeyStroke.getKeyStroke('v'), "version", new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    showVersionBanner();
                }
            });
        }
        // The bindings take effect only once install runs, after all of them are added.
        kbi.install();
    }
}
