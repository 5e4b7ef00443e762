/*
 * Builds a start page with two large action buttons above an info box that holds help text, link
 * buttons, a support note, an opt-out checkbox and a clickable video image. decorate puts the
 * pieces together through the create helpers, gives the result to the canvas and keeps it in ui so
 * that requestFocus can target it later. Link targets are read from configuration into static
 * fields. Each link and the video image opens its URL through a browser factory created on first
 * use, and shows that URL as a status message while the mouse is over it.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class GettingStartedUi implements UiProvider {

	/**
	 * Each URL is read once when the class loads and defaults to null; createLinkButton leaves out
	 * a link whose value is null or empty.
	 */
	private static final String ALRANIA_BASICS_URL = ApplicationConfiguration.getString(
			"GettingStarted.Url.Basics", null);
	private static final String ALRANIA_TUTORIAL_URL = ApplicationConfiguration.getString(
			"QuickStart.Url", null);
	private static final String ALRANIA_SUPPORT_URL = ApplicationConfiguration.getString(
			"GettingStarted.Url.Support", null);


	/**
	 * Supplied by the caller and attached unchanged to the two big buttons; this class never calls
	 * them itself.
	 */
	private final ActionListener newOperationAction;
	private final ActionListener startConnectAction;

	/**
	 * Read once when the checkbox is built and written on every change of its selection, always as
	 * the inverse of the box's state.
	 */
	private final BooleanPreference doNotShowAgainPref;

	/**
	 * Null until the first link click; stays null if the platform is unsupported, so each later
	 * click tries to create it again.
	 */
	private WebBrowserFactory browserFactory;

	/**
	 * Null until decorate has run.
	 */
	private JComponent ui;


	public GettingStartedUi(ActionListener newOperationAction,
			ActionListener startConnectAction, BooleanPreference doNotShowAgainPref) {

		this.newOperationAction = newOperationAction;
		this.startConnectAction = startConnectAction;

		this.doNotShowAgainPref = doNotShowAgainPref;
	}


	@Override
	public void decorate(UiCanvas canvas) {
		JComponent newOperation = createButton(
				"Create a New Integration", EntityIcons.loadIcon("Operation.64.png"), newOperationAction);
		JComponent jbConnect = createButton(
				"Start the Connect\u2122 Wizard", ClientIcons.getIcon("AlraniaConnect.64"), startConnectAction);

		BoxBuilder buttonToolbar = BoxBuilder.horizontal();
		// The two button rows are laid out side by side with a spacing of 40 between them.
		buttonToolbar.addAllWithSpace(40, new Component[] { newOperation, jbConnect });

		BorderLayoutBuilder gettingStarted = new BorderLayoutBuilder(0, 24);
		gettingStarted.withBorder(Empty.border(24, 24, 0, 24));
		gettingStarted.north(buttonToolbar);
		gettingStarted.center(createInfoBox());


		// Runs after the whole tree is built, so the panels created by createInfoBox already exist
		// when the background is applied.
		UiUtils.setPanelBackgrounds(gettingStarted.container(), Colors.NEUTRAL_BACKGROUND);

		ui = InvisiblePanel.of(gettingStarted);
		canvas.display(ui);
	}


	/**
	 * Places the icon and a BigButton 10 apart and returns the row container; the caller's
	 * listener fires only from the button.
	 */
	private JComponent createButton(String label, Icon icon, ActionListener action) {
		BigButton newOperationButton = new BigButton(label);
		newOperationButton.addActionListener(action);

		BoxBuilder buttonBox = BoxBuilder.horizontal();
		buttonBox.addAllWithSpace(10, new Object[] { icon, newOperationButton });
		return buttonBox.container();
	}

	/**
	 * The left column stacks the blurb and links at the top and pins the support note to the
	 * bottom; the right column puts the checkbox above the video image; both columns sit 20 apart
	 * inside a titled border.
	 */
	private JComponent createInfoBox() {
		JComponent helpBlurb = createGettingStartedHelpBlurb();
		JComponent linkArea = createLinkArea();
		JComponent dontForgetArea = createDontForgetArea();

		OneColumnPanel controls = new OneColumnPanel();
		controls.setWeightX(1);
		controls.addAll(new Component[] { helpBlurb, linkArea });

		BorderLayoutBuilder right = new BorderLayoutBuilder();
		right.north(controls).south(dontForgetArea);


		KongaCheckBox doNotShowOnStartup = createDoNotShowAgainCheck();

		BoxBuilder checkBoxRow = BoxBuilder.horizontal();
		// The glue takes up the spare width, which pushes the checkbox to the right edge.
		checkBoxRow.glue();
		checkBoxRow.add(doNotShowOnStartup);


		JComponent video = createVideoIcon();

		BorderLayoutBuilder videoLayout = new BorderLayoutBuilder(0, 16);
		videoLayout.north(checkBoxRow).center(video);

		return Horizontal.box().addAllWithSpace(20, new Object[] { right, videoLayout })
				.withBorder(StyleSheet.getDefaultTitleBorder(null)).container();
	}


	private KongaCheckBox createDoNotShowAgainCheck() {
		// The mapping is inverted: a stored false shows the box checked, and checking the box
		// stores false.
		boolean check = !doNotShowAgainPref.get();

		KongaCheckBox doNotShowOnStartup = new KongaCheckBox("&Don't show this again.", check);
		doNotShowOnStartup.addSelectionChangeListener(new Receiver<Boolean>() {
			@Override
			public void handle(Boolean checked) {
				doNotShowAgainPref.set(!checked);
			}
		});
		return doNotShowOnStartup;
	}


	private JComponent createGettingStartedHelpBlurb() {
		KongaLabel gettingStarted = TextStyle.adjustSize(WizardStyleSheet.SECTION_STYLE, 2).makeLabel(
				"Getting Started Help");
		gettingStarted.setAntiAliasingEnabled(true);
		gettingStarted.setBorder(Empty.border(0, 0, 10, 0));

		// The explicit line breaks fix the wrap points, so the label's width depends on the text
		// rather than on the layout.
		KongaLabel help = TextStyle.adjustSize(TextStyles.DefaultText, 1).makeLabel(
				"<html>"
				+ "First time using Alrania? Need a<br>"
				+ "refresher? Use these tools to get<br>"
				+ "started with your first integration."
				+ "</html>");
	
		OneColumnPanel textPanel = new OneColumnPanel();
		textPanel.setWeightX(1);
		textPanel.addAll(new Component[] { gettingStarted, help });
		
		Icon icon = ClientIcons.getIcon("Help.64");
		BorderLayoutBuilder mainBlurb = new BorderLayoutBuilder(20, 0);
		mainBlurb.center(textPanel).east(icon).withBorder(Empty.border(0, 0, 20, 0));
		
		
		return InvisiblePanel.of(mainBlurb);
	}


	private JComponent createLinkArea() {
		OneColumnPanel links = new OneColumnPanel().withInsets(0, 0, 10, 0).setWeightX(1);

		// Any of these three entries is null when its URL is not configured.
		links.addAll(new Component[] {
				createLinkButton("Alrania Basics - 5 Minute Video Guide", ALRANIA_BASICS_URL),
				createLinkButton("Hands-on Tutorial", ALRANIA_TUTORIAL_URL),
				createLinkButton("Alrania Support && Documentation", ALRANIA_SUPPORT_URL) });
		
		return links.container();
	}


	private JComponent createLinkButton(String text, final String url) {
		if (StringUtils.isEmpty(url)) {
			// No URL configured, so no link.
			return null;
		}

		KongaButton linkButton = new KongaButton();
		ButtonUtils.configureButtonForToolBar(linkButton);
		linkButton.setText(text);

		// The orange foreground is set after the shared big-button text style, so it takes effect
		// over whatever colour that style applies.
		BigButton.STYLE.makeOver(new AbstractButton[] { linkButton });
		linkButton.setForeground(Colors.ALRANIA_ORANGE);

		configureUrlDisplayer(linkButton, url);
		linkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(url);
			}
		});
		linkButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		return InvisiblePanel.of(linkButton);
	}

	/**
	 * Hovering posts the URL as an information message; leaving posts an empty message with a
	 * LifeTime of -1, which replaces the URL.
	 */
	private void configureUrlDisplayer(JComponent component, final String url) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				ApplicationMessageEvent.postInformationMessage(GettingStartedUi.class, url);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				ApplicationMessageEvent.LifeTime lifetime = new ApplicationMessageEvent.LifeTime(-1L);
				ApplicationMessageEvent.postInformationMessage(GettingStartedUi.class, "", lifetime);
			}
		});
	}

	/**
	 * Does nothing when no factory is available; otherwise a new browser is created for each
	 * click.
	 */
	private void openUrl(String url) {
		WebBrowserFactory factory = getBrowserFactory();
		if (factory != null) {
			factory.createBrowser().open(url);
		}
	}

	/**
	 * Creates the factory on first use; on an unsupported platform it logs an attention entry
	 * under HtmlDisplayer's class and returns null, leaving the field unset.
	 */
	private WebBrowserFactory getBrowserFactory() {
		if (browserFactory == null) {
			try {
				browserFactory = WebBrowserFactory.newInstance();
			}
			catch (UnsupportedPlatformException e) {
				String message = ApplicationResources.STRINGS.getString("TextComponentFactory.WebBrowser.NotSupported");
				ErrorLog.attention(HtmlDisplayer.class, message, e);
			}
		}

		return browserFactory;
	}


	private JComponent createDontForgetArea() {
		// The text is coloured with the neutral background colour so that it stands out on the
		// blue panel below.
		TextStyle dontForgetLarger = TextStyle.adjustSize(
				TextStyle.newColor(TextStyles.DefaultBoldLarger, Colors.NEUTRAL_BACKGROUND), 1);

		KongaLabel dontForgetLabel1 = dontForgetLarger.makeLabel("Don't forget! If you're a Alrania customer");
		KongaLabel dontForgetLabel2 = dontForgetLarger.makeLabel("you can reach us by email or phone per your");
		KongaLabel dontForgetLabel3 = dontForgetLarger.makeLabel("support contract.");

		// The three fixed lines go into a single-column grid with a spacing of 5, padded 8
		// vertically and 16 horizontally.
		Grid dontForgetArea = Grid.oneColumn(5);
		dontForgetArea.addAll(new Component[] { dontForgetLabel1, dontForgetLabel2, dontForgetLabel3 });
		dontForgetArea.withBackground(Colors.ALRANIA_BLUE).withBorder(Empty.border(8, 16, 8, 16));

		return InvisiblePanel.of(dontForgetArea.container());
	}


	/**
	 * The button has no filled content area and no border, so only the image shows; it opens the
	 * basics URL and shows it on hover like the text links.
	 */
	private JComponent createVideoIcon() {
		Icon videoIcon = ClientIcons.getIcon("GettingStarted.Vid");
		KongaButton icon = new KongaButton(videoIcon);
		icon.setContentAreaFilled(false);
		icon.setBorder(null);
		icon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		icon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(ALRANIA_BASICS_URL);
			}
		});
		configureUrlDisplayer(icon, ALRANIA_BASICS_URL);
		
		return icon;
	}


	@Override
	public void requestFocus() {
		if (ui != null) {
			ui.requestFocusInWindow();
		}
	}



	/**
	 * A button that paints its own orange rounded background and, on rollover or press, draws a
	 * two-pass outline; content-area filling is switched off so that the standard painting does
	 * not cover the custom fill.
	 */
	private static class BigButton extends KongaButton {

		public static final TextStyle STYLE = TextStyle.adjustSize(WizardStyleSheet.SECTION_STYLE, -4);


		public BigButton(String text) {
			super(text);

			STYLE.makeOver(new AbstractButton[] { this });
			setForeground(Color.WHITE);
			setContentAreaFilled(false);
			setFocusPainted(false);
			setBorder(Empty.border(8, 8, 8, 16));
			setMargin(new Insets(8, 8, 8, 16));
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}


		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;

			Color oldColor = g2.getColor();
			g2.setColor(Colors.ALRANIA_ORANGE);

			// The hints are saved because makeAntiAliased changes them on the shared Graphics;
			// they are restored at the end of painting.
			RenderingHints renderingHints = g2.getRenderingHints();

			UiUtils.makeAntiAliased(g2);
			// Width and height are reduced by 1 so the outline stays inside the component's
			// bounds; 24 is the arc size of the corners.
			Shape shape = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 24, 24);
			g2.fill(shape);
			g2.setColor(oldColor);

			// Called after the fill so that the text and icon are drawn on top of the orange
			// shape.
			super.paintComponent(g2);

			if (getModel().isRollover() || getModel().isPressed()) {
				Stroke oldStroke = g2.getStroke();
				g2.setStroke(new BasicStroke(2));

				// A press outlines in dark gray, a rollover alone in light gray; a 1-pixel pass in
				// a darker shade over the 2-pixel stroke gives the edge two tones.
				Color color = getModel().isPressed() ? Color.DARK_GRAY : Color.LIGHT_GRAY;
				g2.setColor(color);
				UiUtils.makeAntiAliased(g2);
				g2.draw(shape);

				g2.setStroke(new BasicStroke(1));
				g2.setColor(color.darker());
				g2.draw(shape);

				g2.setStroke(oldStroke);
				g2.setColor(oldColor);
			}

			g2.setRenderingHints(renderingHints);
		}
	}

}
