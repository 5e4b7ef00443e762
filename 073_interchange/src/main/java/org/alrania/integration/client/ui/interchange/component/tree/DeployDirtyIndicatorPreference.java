/*
 * Holds one shared boolean preference, created once at class load, stored under the path
 * Project/UI with key "DecorateDeployDirtyItems" and defaulting to false.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DeployDirtyIndicatorPreference {

   public static final BooleanPreference INSTANCE = create();

   private static BooleanPreference create() {
      String[] path = {"Project", "UI"};
      String key = "DecorateDeployDirtyItems";
      Boolean defaultValue = false;
      return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defaultValue);
   }

   /**
    * The private constructor keeps the class from being instantiated.
    */
   private DeployDirtyIndicatorPreference() {}
}
