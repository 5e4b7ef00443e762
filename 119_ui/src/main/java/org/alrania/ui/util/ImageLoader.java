package org.alrania.ui.util;

import com.google.common.base.Preconditions;

import java.awt.Image;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

/**
 * This class lets you load {@link Image} and {@link ImageIcon} objects from a
 * <b>package</b> resource using <code>getResource</code>. (<i>NOT from the file
 * system</i>). The package must contain a valid image, or else the image will
 * not load and null will be returned.
 */
public final class ImageLoader {

    private ImageLoader() {

    }

    /**
     * Attempts to load an ImageIcon from a package resource.
     * 
     * @param packageAdr
     *            the package address of the file. Can be a <code>String</code>
     *            of any of the following types:
     *            <ul>
     *            <li>"imgs"</li>
     *            <li>"imgs/"</li>
     *            <li>"packagename.imgs"</li>
     *            <li>"/packagename/imgs"</li>
     *            </ul>
     * @param filename
     *            the file name of the image to load. The image should be a
     *            valid type for {@link Image} or else <code>null</code> may be
     *            returned or the icon could not load. This parameter can not be
     *            <code>null</code> or else the method will throw a
     *            <code>IllegalArgumentException</code>.
     * @return the icon created from the file name, or <code>null</code>, if
     *         unsuccessful
     * @throws IllegalArgumentException
     *             if filename is <code>null</code> or blank
     */
    public static ImageIcon getImageIcon(String packageAdr, String filename) {
        Preconditions.checkArgument(StringUtils.isNotBlank(filename),
                "You must provide the name of the image when calling ImageLoader.getImageIcon(String, String)");

        // With no address, the file name alone is resolved relative to this class's package.
        if (packageAdr == null) {
            packageAdr = "";
        }
        else if (packageAdr.indexOf('.') >= 0) {
            // A dotted address is taken as a package name and made absolute: "packagename.imgs"
            // becomes "/packagename/imgs".
            packageAdr = convertPackageString(packageAdr);
        }

        // Ensures one slash between address and file name: "imgs" becomes "imgs/", while "imgs/"
        // and "" stay as they are.
        if (packageAdr.length() > 0 && !packageAdr.endsWith("/")) {
            packageAdr += "/";
        }

        // getResource resolves names without a leading slash relative to this class's package, so
        // "imgs/a.png" is looked up under org/alrania/ui/util/imgs. Names with a leading slash
        // start at the classpath root.
        URL url = ImageLoader.class.getResource(packageAdr + filename);

        ImageIcon icon = null;
        if (url != null)
            icon = new ImageIcon(url);

        return icon;
    }

    /**
     * Loads an icon from a package resource specified in
     * <code>filename</code>. This is a convenience method for
     * {@link #getImageIcon(String, String)}, passing in <code>null</code> for
     * the package address.
     * 
     * @param filename
     *            the file name of the icon to load
     */
    public static ImageIcon getImageIcon(String filename) {
        return getImageIcon(null, filename);
    }

    public static Image getImage(String filename) {
        return getImage(null, filename);
    }

    /**
     * Attempts to load an <code>Image</code> from a package resource.
     * 
     * @param packageAdr
     *            the package address of the file. Can be a <code>String</code>
     *            of any of the following types:
     *            <ul>
     *            <li>"imgs"</li>
     *            <li>"imgs/"</li>
     *            <li>"packagename.imgs"</li>
     *            <li>"/packagename/imgs"</li>
     *            </ul>
     * @param filename
     *            the file name of the image to load. The image should be a
     *            valid type for {@link Image} or else <code>null</code> may be
     *            returned or the icon could not load. This parameter can not be
     *            <code>null</code> or else the method will throw a
     *            <code>IllegalArgumentException</code>.
     * @return the created image, or <code>null</code>, if unsuccessful
     */
    public static Image getImage(String packageAdr, String filename) {
        ImageIcon icon = getImageIcon(packageAdr, filename);
        Image image = null;
        if (icon != null)
            image = icon.getImage();

        return image;
    }

    /**
     * Loads a specified array of icons, either in a new background thread or
     * in the calling thread. When loading in the background, iconsToLoad will
     * <b>NOT</b> be initialized yet after this call returns, but it will be
     * after you call <code>latch.await()</code>.
     * 
     * <p>
     * Note: if you don't care about latching, you may pass <code>null</code> for
     * latch.
     * 
     * @param iconsToLoad
     *            the array that will contain the generated icons.
     * @param packageAdr
     *            the package address of the images to load
     * @param iconFileNames
     *            array specifying the file names of the images to load.
     * @param latch
     *            the <code>CountDownLatch</code> instance that will be
     *            decremented when loading has completed.
     * @param background
     *            <code>true</code> if the loading should occur in the
     *            background, or <code>false</code> if it should be blocking.
     *            (If <code>false</code>, the thread that executes this method
     *            will effectively be turned into a worker for the duration of
     *            that call.)
     * @throws IllegalArgumentException
     *             if <code>iconsToLoad.length</code> != iconFileNames.length
     */
    public static void loadIcons(final Icon[] iconsToLoad, final String packageAdr, final String[] iconFileNames,
            final CountDownLatch latch, boolean background) {
        // Both arrays must be non-null. Each index of iconFileNames fills the same index of
        // iconsToLoad.
        Preconditions.checkArgument(iconsToLoad.length == iconFileNames.length,
                "iconsToLoad and iconFileNames must have the same dimension.");

        // Nothing to do if the latch has already been released.
        if (latch != null && latch.getCount() <= 0)
            return;

        // The latch is counted down exactly once per call, after every slot is set, so a latch
        // created with count 1 matches one call.
        Runnable loadIcons = new IconLoader(iconsToLoad, packageAdr, iconFileNames, latch);

        // In background mode another thread writes the array. Read it only after latch.await()
        // returns, which also makes those writes visible; without a latch the caller cannot tell
        // when loading has finished.
        if (background)
            new Thread(loadIcons).start();
        else
            loadIcons.run();
    }

    private static String convertPackageString(String packageStr) {
        // Every dot becomes a slash, including one before a file extension, so only a package
        // address belongs here.
        final String str = packageStr.replaceAll("\\.", "/");
        return "/" + str;
    }

    private static final class IconLoader implements Runnable {

        private final Icon[] iconsToLoad;
        private final String packageAdr;
        private final String[] iconFileNames;
        private final CountDownLatch loadingLatch;

        public IconLoader(Icon[] iconsToLoad, String packageAdr, String[] iconFileNames, CountDownLatch loadingLatch) {
            this.iconsToLoad = iconsToLoad;
            this.packageAdr = packageAdr;
            this.iconFileNames = iconFileNames;
            this.loadingLatch = loadingLatch;
        }

        public void run() {
            for (int i = 0; i < iconsToLoad.length; ++i) {
                // Every file name must be non-blank. Otherwise getImageIcon throws, the remaining
                // slots stay unset and the latch is not counted down. A missing resource just
                // leaves null in its slot.
                iconsToLoad[i] = getImageIcon(packageAdr, iconFileNames[i]);
            }
            if (loadingLatch != null) {
                loadingLatch.countDown();
            }
        }
    }
}
