/*
 * Fails, naming the field, when a public static Icon field of ClientIcons holds null. It also
 * checks one icon looked up by key, the client logo and an about icon, so missing image resources
 * show up as test failures.
 */
package org.alrania.integration.client.ui.icons;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.Icon;

import org.junit.Test;

public class ClientIconsTest {

    @Test
    public void everyClientIconAndLogoIsFound() throws Exception {
        for (Field field : ClientIcons.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Icon.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), field.get(null));
            }
        }
        assertNotNull(ClientIcons.getIcon("OpType.Transformation.32"));
        assertNotNull(ClientLogo.LOGO);
        assertNotNull(AboutIcons.MAIN_AUTHOR);
    }
}
