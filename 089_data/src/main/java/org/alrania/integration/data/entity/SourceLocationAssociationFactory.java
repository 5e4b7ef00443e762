/*
 * Builds the object that ties a Source to its DataLocation. The default link forwards every
 * property change of the location to the source's onLocationPropertyChanged, and the LDAP link
 * also copies the source's ID into the location and keeps it current when the source's "ID"
 * property changes. Source asks newAssociation for a link whenever it takes a location and
 * disposes the old link first, so each link's dispose must undo exactly the listeners it added.
 */
package org.alrania.integration.data.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LdapLocation;

final class SourceLocationAssociationFactory {
    
    private SourceLocationAssociationFactory() {}
    
    /**
     * The location must not be null: it reaches DefaultAssociation, whose constructor registers a
     * listener on it.
     */
    static SourceLocationAssociation newAssociation(Source source, DataLocation location) {
        return new Creator(source, location).getAssociation();
    }
    
    private static final class Creator {
        
        private final Source source;
        private final DataLocation location;
        
        public Creator(Source source, DataLocation location) {
            this.source = source;
            this.location = location;
        }
        
        /**
         * The variant is chosen by runtime class, so any subclass of LdapLocation also gets the
         * LDAP link.
         */
        public SourceLocationAssociation getAssociation() {
            if (location instanceof LdapLocation)
                return new SourceLdapLocationAssociation(source, (LdapLocation) location);
            return new DefaultAssociation(source, location);
        }
    }

    /** Default association between source and data location. */
    private static class DefaultAssociation implements SourceLocationAssociation {
        
        private final Source source;
        private final DataLocation location;
        private final PropertyChangeListener locationListener;
        
        DefaultAssociation(Source source, DataLocation location) {
            this.source = source;
            this.location = location;
            
            // The listener is kept in a field so that dispose can remove this same instance later.
            locationListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    DefaultAssociation.this.source.onLocationPropertyChanged(event);
                }
            };
            location.addPropertyChangeListener(locationListener);
        }
        
        @Override
        public void dispose() {
            // Removes only this link's listener; any other listeners on the location stay
            // registered.
            location.removePropertyChangeListener(locationListener);
        }

        protected final Source getSource() {
            return source;
        }

        protected final DataLocation getLocation() {
            return location;
        }
    }

    private static final class SourceLdapLocationAssociation extends DefaultAssociation {
        
        /**
         * Field initializers run after the superclass constructor returns, so this listener exists
         * before the constructor below registers it.
         */
        private final PropertyChangeListener idListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                updateSourceIdInLocation();
            }
        };
        
        public SourceLdapLocationAssociation(Source source, LdapLocation ldapLocation) {
            super(source, ldapLocation);
            
            // Listens only to the "ID" property, then copies the current ID at once so the
            // location holds it before any change is reported.
            source.addPropertyChangeListener("ID", idListener);
            updateSourceIdInLocation();
        }
        
        @Override
        public void dispose() {
            // Undoes both registrations: the location listener through super, then the source's ID
            // listener.
            super.dispose();
            getSource().removePropertyChangeListener("ID", idListener);
        }
        
        /**
         * The cast holds because the only constructor takes an LdapLocation.
         */
        private void updateSourceIdInLocation() {
            ((LdapLocation) getLocation()).setSourceId(getSource().getID());
        }
    }
}
