/*
 * Builds a splash panel that shows the client logo on white, with an optional black frame and an
 * optional version label laid over the logo's lower right. The flags and icon chosen through the
 * setters are read only when decorate builds the contents, so they must be set before decorate.
 * setUseReflectedLogo swaps in a generated image that is half again as tall as the logo.
 * installMagic adds a mouse handler to the root panel: it shows a crosshair near one fixed point,
 * and a click there closes an enclosing dialog and then calls a static method on a class looked up
 * by name.
 */
package org.alrania.integration.client.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.icons.ClientLogo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.version.Version;

public class SplashScreenUi implements UiProvider {

    /**
     * Text colour of the version label.
     */
    private static final Color BLUE = new Color( 86, 126, 185 );

    private boolean displayVersion = true;
    private boolean useBorder = true;
    /**
     * Icon painted by the logo label; setUseReflectedLogo replaces it with a taller generated
     * image.
     */
    private Icon icon = ClientLogo.LOGO;

    // NOTE: customize based on ClientLogo.LOGO dimensions!
    private static final int ICON_TEXT_RIGHT_EDGE = 458;
    /**
     * The version label's right edge is placed at ICON_TEXT_RIGHT_EDGE and its top at
     * ICON_TEXT_LOWER_EDGE. These are pane coordinates, which match icon coordinates because the
     * icon label sits at 0,0.
     */
    private static final int ICON_TEXT_LOWER_EDGE = 163;

    /**
     * Centre of the hot spot; isHotSpot accepts only points strictly closer than 5 pixels to it.
     */
    private final Point magicalPoint = new Point( 261, 120 );
    private final JComponent ui;

    public SplashScreenUi() {
        // The root panel is created once, and each decorate call adds a newly built content child
        // to it.
        ui = InvisiblePanel.newPanel();
    }

    @Override
    public void decorate( UiCanvas canvas ) {
        // Contents are built here, so useBorder, displayVersion and icon take effect only if set
        // before this call.
        ui.add( createContents() );
        canvas.display( ui );
    }

    public void setUseBorder( boolean useBorder ) {
        this.useBorder = useBorder;
    }

    public void setDisplayVersion( boolean displayVersion ) {
        this.displayVersion = displayVersion;
    }

    public void setUseReflectedLogo( boolean reflected ) {
        // The reflection is always built from ClientLogo.LOGO, not from the current icon, so
        // repeated calls with true never stack reflections.
        icon = reflected ? createReflectedLogo() : ClientLogo.LOGO;
    }

    @Override
    public void requestFocus() {}

    private JComponent createContents() {

        BorderLayoutBuilder builder =
            new BorderLayoutBuilder().center( createCenterDisplay() );

        builder.withBackground( Color.WHITE );

        if ( useBorder ) {
            builder.withBorder( getNoNonsenseBorder() );
        }
        return builder.container();
    }

    private Border getNoNonsenseBorder() {
        return new LineBorder( Color.BLACK, 3 );
    }

    private JComponent createCenterDisplay() {

        // With no layout manager, each child's place and size come only from its own setBounds
        // call, which is why both label factories set bounds.
        JLayeredPane pane = new JLayeredPane();

        // do NOT let a layout decide how we translate the layers!
        pane.setLayout( null );

        final JLabel label = createBoundedIconLabel();

        pane.add( label, JLayeredPane.DEFAULT_LAYER );

        if ( displayVersion ) {
            // PALETTE_LAYER paints above DEFAULT_LAYER, so the opaque version label covers the
            // logo pixels beneath it.
            pane.add( createBoundedVersionNumberLabel(),
                      JLayeredPane.PALETTE_LAYER );
        }
        // The preferred size comes from the icon label alone plus a margin; a 500x200 icon gives
        // 520x210.
        Dimension size = label.getSize();
        size.width  += 20;
        size.height += 10;

        pane.setPreferredSize( size );

        return pane;
    }

    /**
     * Handlers go on the root panel, and each call registers one more handler.
     */
    public void installMagic() {
        MagicPointHandler handler = new MagicPointHandler();
        ui.addMouseMotionListener( handler );
        ui.addMouseListener( handler );
    }

    private JLabel createBoundedIconLabel() {
        JLabel label = new JLabel( icon );
        label.setBounds( 0, 0, icon.getIconWidth(), icon.getIconHeight() );
        return label;
    }

    private JLabel createBoundedVersionNumberLabel() {

        JLabel label = createVersionNumberLabel();

        Dimension preferredSize = label.getPreferredSize();
        int W = preferredSize.width;
        // Right-aligns the label to the edge: a preferred width of 60 gives x = 398, so the label
        // ends at 458.
        int x = ICON_TEXT_RIGHT_EDGE - W;

        int H = preferredSize.height;
        int y = ICON_TEXT_LOWER_EDGE;
        // let the text bleed down; don't limit ourselves to the preferred size
        H += 10;
        label.setBounds( x,y, W,H );

        return label;
    }

    private JLabel createVersionNumberLabel() {

        Version version = ClientInfo.getCurrentVersion();
        // A null version shows the placeholder text instead.
        String s = version != null ? version.toString() : "[not available]";

        JLabel label = new JLabel( s, SwingConstants.RIGHT );
        // An opaque white background hides the logo behind the text.
        label.setOpaque( true );
        label.setBackground( Color.WHITE );
        label.setForeground( BLUE );

        label.setFont( Fonts.bold( label ) );

        return label;
    }

    private Icon createReflectedLogo() {

        // The output is 1.5 times the logo's height: a 200-high logo gives a 300-high image, with
        // the original in rows 0 to 199 and room for the reflection below.
        BufferedImage input  = getOriginalLogoImage();
        int imageWidth       = input.getWidth();
        int imageHeight      = input.getHeight();
        BufferedImage output = new BufferedImage( imageWidth,
                                                  (3 * imageHeight) / 2,
                                                  BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = output.createGraphics();

        // draw original image to the top half of space available
        g.drawImage( input, 0, 0, null );

        // flip original image on its x-axis
        g.scale( 1, -1 );
        // draw the flipped image into the leftover space below `this`
        g.drawImage( input, 0, -2 * imageHeight , null );
        // flip graphics again
        g.scale( 1, -1 );

        // translate g back to the y-position where we want to start the mask
        g.translate( 0, imageHeight );

        // now we need to add translucency to the lower half only

        // do NOT combine offsets (x/y) and anchor coordinates (start/end) in the
        // GradientPaint constructor!
        int x = 0;
        int y = 0;
        // The alpha fades from 0.5 at the reflection's top to 0 at h/2 below it. Past the end
        // point this acyclic paint keeps the end colour.
        Paint paint = new GradientPaint( x,y, new Color( 1f, 1f, 1f, 0.5f ),
                                         x,y+imageHeight/2.0f, new Color( 1f, 1f, 1f, 0f ) );
        g.setPaint( paint );
        // DstIn multiplies each destination pixel's alpha by the paint's alpha, so the reflection
        // fades from half opacity to fully transparent.
        g.setComposite( AlphaComposite.DstIn );

        // do NOT change coordinates again:
        g.fillRect( 0,0, imageWidth,imageHeight );
        g.dispose();

        return new ImageIcon( output, null );
    }

    private BufferedImage getOriginalLogoImage() {

        // An RGB image without alpha, so the source copy of the logo is fully opaque.
        BufferedImage image = new BufferedImage(
            ClientLogo.LOGO.getIconWidth(), ClientLogo.LOGO.getIconHeight(),
            BufferedImage.TYPE_INT_RGB );

        Graphics2D g = image.createGraphics();
        ClientLogo.LOGO.paintIcon( null, g, 0, 0 );
        g.dispose();

        return image;
    }

    private class MagicPointHandler extends MouseAdapter {

        @Override
        public void mouseClicked( MouseEvent e ) {
            // Clicks outside the hot spot are ignored.
            if ( isHotSpot( e ) ) {
                startMagic();
            }
        }

        @Override
        public void mouseMoved( MouseEvent e ) {
            // The cursor switches as the pointer crosses the 5-pixel circle and resets to the
            // default outside it.
            Cursor cursor = isHotSpot( e )
                          ? Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR )
                          : Cursor.getDefaultCursor();
            e.getComponent().setCursor( cursor );
        }

        private boolean isHotSpot( MouseEvent e ) {
            Point ourPoint = e.getPoint();
            // Uses Euclidean distance, so (264,124) is exactly 5 away and is not a hot spot.
            double distance = ourPoint.distance( magicalPoint );
            return distance < 5;
        }

        /**
         * Invoke this otherwise private class:
         * @see org.alrania.integration.internal.ui.util.MusicalOrbits#openInDialog()
         */
        private void startMagic() {
            try {
                // Only a dialog ancestor is disposed; any other window type stays open.
                Window w = SwingUtilities.getWindowAncestor( ui );
                if ( w instanceof JDialog ) {
                    w.dispose();
                }
                // The dialog is already disposed before this lookup. The class is found by name at
                // run time, and its public no-argument static openInDialog is invoked with a null
                // receiver. Any exception from lookup or invocation is discarded, so the click
                // then has no further effect.
                Class clazz = Class.forName(
                    "org.alrania.integration.internal.ui.util.MusicalOrbits" );
                Method m = clazz.getMethod( "openInDialog" );
                m.invoke( null );
            }
            catch ( Exception ignore ) {}
        }
    } // end class
}
