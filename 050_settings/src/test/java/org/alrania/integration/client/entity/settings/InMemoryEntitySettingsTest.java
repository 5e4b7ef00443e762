/*
 * Puts an integer into the class settings that InMemoryEntitySettings returns for a type. It then
 * checks that a later getClassSettings call for the same type reads the value back, which shows
 * the settings are kept between calls.
 */
package org.alrania.integration.client.entity.settings;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.EntityType;
import org.junit.Test;

public class InMemoryEntitySettingsTest {

    @Test
    public void classSettingsAreReadBackForTheSameType() {
        InMemoryEntitySettings settings = new InMemoryEntitySettings();
        settings.getClassSettings(EntityType.Operation).putInteger("width", 250);

        assertEquals(Integer.valueOf(250), settings.getClassSettings(EntityType.Operation).getInteger("width"));
    }
}
