/*
 * Tests a password's round trip through an entity property with PasswordUtils: the property holds
 * the hidden form rather than the clear text, reading it back gives the clear text, setting an
 * equal password fires no second change event, and an absent password clears the property.
 */
package org.alrania.integration.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.common.base.Optional;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.junit.Test;

public class PasswordUtilsTest {

    @Test
    public void aStoredPasswordReadsBack() {
        Folder holder = new Folder("F", EntityType.Source);
        // Collects the new value of each change of the property, so the events fired can be
        // counted.
        final List<Object> events = new ArrayList<Object>();
        holder.addPropertyChangeListener("pwd", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt.getNewValue());
            }
        });
        // The clear text holds a non-ASCII letter and characters that XML escapes, to check that
        // the UTF-8 round trip keeps them.
        Optional<Password> password = Optional.of(Password.encrypt("s3cr\u00e9t:&<>"));
        PasswordUtils.setPassword(holder, "pwd", password);

        String stored = holder.getProperty("pwd");
        assertNotEquals("s3cr\u00e9t:&<>", stored);
        assertEquals("s3cr\u00e9t:&<>", CC.reveal(stored));
        assertEquals("s3cr\u00e9t:&<>", PasswordUtils.getClearTextPassword(PasswordUtils.getPassword(holder, "pwd")));

        // The same password again changes nothing and fires nothing.
        PasswordUtils.setPassword(holder, "pwd", Optional.of(Password.encrypt("s3cr\u00e9t:&<>")));
        // The first set fired one event and the equal second set fired none.
        assertEquals(1, events.size());

        PasswordUtils.setPassword(holder, "pwd", Optional.<Password>absent());
        assertNull(holder.getProperty("pwd"));
        assertFalse(PasswordUtils.getPassword(holder, "pwd").isPresent());
        // An absent password gives a null clear text.
        assertNull(PasswordUtils.getClearTextPassword(Optional.<Password>absent()));
    }
}
