/*
 * Creates JFileChooser instances through a DefaultFileChooserFactory and gives each one a file
 * view from an optional FileViewFactory. The FileViewFactory class is read once, when the eager
 * singleton is built, from the FileChooser.ViewFactory configuration entry. If none is configured
 * or it cannot be instantiated, choosers are returned without a custom view.
 */
package org.alrania.application.ui.widget;

import java.io.File;

import javax.swing.JFileChooser;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.ui.widget.DefaultFileChooserFactory;
import org.alrania.ui.widget.FileChooserFactory;
import org.alrania.ui.widget.FileViewFactory;

/**
 * A {@linkplain FileChooserFactory} implementation that can load a {@linkplain FileViewFactory}
 * implementation through the {@link ApplicationConfiguration FileChooser.ViewFactory}
 * configuration property.
 */
public final class ApplicationFileChooserFactory implements FileChooserFactory
{
    public static final String FILEVIEW_FACTORY_KEY = "FileChooser.ViewFactory";

    private static final ApplicationFileChooserFactory INSTANCE = new ApplicationFileChooserFactory();

    public static ApplicationFileChooserFactory getFactory()
    {
        return INSTANCE;
    }

    private final FileChooserFactory delegate;
    private final FileViewFactory viewFactory;

    private ApplicationFileChooserFactory()
    {
        this.delegate = new DefaultFileChooserFactory();
        // Loading happens once here, so a later configuration change has no effect on this
        // singleton.
        this.viewFactory = loadFileViewFactory();
    }

    public JFileChooser newFileChooser()
    {
        final JFileChooser chooser = delegate.newFileChooser();
        customize(chooser);
        return chooser;
    }

    public JFileChooser newFileChooser(File sandbox)
    {
        final JFileChooser chooser = delegate.newFileChooser(sandbox);
        customize(chooser);
        return chooser;
    }

    private void customize(JFileChooser chooser)
    {
        // createView is called once for every chooser created.
        if (viewFactory != null)
        {
            chooser.setFileView(viewFactory.createView());
        }
    }

    private FileViewFactory loadFileViewFactory()
    {
        try
        {
            final Class<?> factoryClass =
                    ApplicationConfiguration.getClass(FILEVIEW_FACTORY_KEY, FileViewFactory.class);

            // A null class means no factory is configured; Class.newInstance needs an accessible
            // no-argument constructor, and any failure, including a class that is not a
            // FileViewFactory, lands in the catch block.
            return factoryClass != null ? (FileViewFactory) factoryClass.newInstance() : null;
        }
        catch (Exception e)
        {
            ErrorLog.log(ApplicationFileChooserFactory.class,
                         "Invalid application configuration: " +
                         "failed to instantiate the FileViewFactory", e);
            // Falling back to null keeps chooser creation working, just without a custom file
            // view.
            return null;
        }
    }
}
