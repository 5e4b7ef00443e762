package com.alrania.integration.client.osx;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.google.common.base.Supplier;

import javax.swing.JComponent;

import org.alrania.application.ui.AboutDialog;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.prefs.ApplicationPreferences;
import org.alrania.application.ui.prefs.PreferencesViewer;
import org.alrania.integration.client.ui.core.main.AboutDialogUiFactory;
import org.alrania.ui.UiProvider;

/**
 * Integrates the application menus and preferences with the platform
 * menu and preferences.
 */
final class AppMenuHandler {
    /**
     * Registers with the application functions corresponding to the
     * platform menus.
     * 
     * <p>In order to avoid installing the platform menus twice, this
     * method checks whether the platform menus have been previously
     * installed (see {@link ApplicationUi#hasMacMenus()}).
     */
    public static synchronized void register() {
        // Synchronized together with the flag set at the end, so concurrent calls cannot both pass
        // this check and register handlers twice.
        if (ApplicationUi.hasMacMenus()) {
            return;
        }

        Application application = Application.getApplication();
        application.setAboutHandler(new AboutHandlerImpl());
        application.setPreferencesHandler(new PreferencesHandlerImpl());
        application.setQuitHandler(new QuitHandlerImpl());
        // Set only after all three handlers are registered; if any registration throws, the flag
        // stays unset and a later call tries again.
        ApplicationUi.macMenusHaveBeenInstalled();
    }
    
    /**
     * Opens the preferences dialog.
     */
    private static class PreferencesHandlerImpl implements PreferencesHandler {
        /** The preferences viewer. */
        private PreferencesViewer viewer;
        
        public void handlePreferences(AppEvent.PreferencesEvent e) {
            // The viewer is built on the first request and reused for every later one.
            if (viewer == null) {
                ApplicationPreferences bean = org.alrania.application.Application.getBean(
                        "platform.Preferences", ApplicationPreferences.class);
                viewer = new PreferencesViewer(bean);
            }
            // Opened relative to the main application frame each time.
            viewer.open(ApplicationUi.getAppWinFrame());
        }
    }
    
    /**
     * Opens the about dialog.
     */
    private static class AboutHandlerImpl implements AboutHandler {
        /** The about dialog factory. */
        private AboutDialogUiFactory factory;
        
        public void handleAbout(AppEvent.AboutEvent e) {
            // The factory is created once; each request still builds a new provider and a new
            // dialog.
            if (factory == null) {
                factory = new AboutDialogUiFactory(getLogoFactory());
            }
            UiProvider provider = factory.get();
            new AboutDialog(provider).display();
        }
        
        /**
         * Returns a factory of the UI of the application logo,
         * instantiated reflectively.
         */
        @SuppressWarnings("unchecked")
        private Supplier<JComponent> getLogoFactory() {
            try {
                // The logo factory is loaded by name, so a missing class or failed construction
                // surfaces as an unchecked exception from the About request.
                return (Supplier<JComponent>) Class.forName(
                        "org.alrania.integration.client.ui.core.main.AboutUiLogoFactory").newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Hands the quit request over to the application's own exit
     * procedure and cancels the platform quit.
     */
    private static class QuitHandlerImpl implements QuitHandler {
        public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
            // The platform quit is always cancelled, so whether the process actually ends is left
            // entirely to the application's own exit procedure.
            org.alrania.application.Application.exit();
            response.cancelQuit();
        }
    }
}
