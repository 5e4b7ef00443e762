/*
 * Exposes one shared boolean preference, in the "Transformations" group under key
 * MapAreaDisplayOption.GENERATORS, that defaults to true; value() reads its current setting
 * through INSTANCE, which is created once when the class initialises. The class cannot be
 * instantiated.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DrawGeneratorMappingsPreference {

   public static final BooleanPreference INSTANCE = create();

   public static boolean value() {
      return INSTANCE.get();
   }

   private static BooleanPreference create() {
      String[] names = { "Transformations" };
      String key = "MapAreaDisplayOption.GENERATORS";
      Boolean defaultValue = Boolean.TRUE; // On by default
      return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(names, key, defaultValue);
   }

   private DrawGeneratorMappingsPreference() {
      // Not instantiable
   }

}
