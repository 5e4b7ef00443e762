/*
 * Supplies icons that show where an entity's data lives, with separate sets for sources and
 * targets. Each of the two shared instances loads small and large icons for six location types,
 * from files named "<Source|Target>.<part>.<16|32>.png". Lookups by location and size return null
 * where nothing was loaded, and the Locatable overload then falls back to the entity type's
 * default icon.
 */
package org.alrania.integration.uidelegate.entity;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Icon;

import org.alrania.collections.Pair;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.uidelegate.entity.EntityIcons.Size;
import org.alrania.ui.util.ImageLoader;

public final class LocationDecoratedIcons {

    public static LocationDecoratedIcons forLocatable(Locatable locatable) {
        // Anything that is not a Source, including null, gets the target set.
        return locatable instanceof Source ? sourceIcons : targetIcons;
    }

    public static LocationDecoratedIcons forSource() {
        return sourceIcons;
    }

    public static LocationDecoratedIcons forTarget() {
        return targetIcons;
    }

    private static final LocationDecoratedIcons sourceIcons = new LocationDecoratedIcons(SourceTarget.Source);
    private static final LocationDecoratedIcons targetIcons = new LocationDecoratedIcons(SourceTarget.Target);

    private final Map<Key, Icon> icons = Maps.newHashMap();

    private LocationDecoratedIcons(SourceTarget lookup) {
        loadIcons(lookup);
    }

    public Icon getIcon(Locatable locatable, Size size) {
        DataLocation location = locatable.getLocation();
        // With no location, or no icon for it (for example at MEDIUM size, which is never loaded),
        // the entity type's default icon is used instead.
        if (location != null) {
            Icon icon = getIcon(location, size);
            if (icon != null) {
                return icon;
            }
        }
        return EntityIcons.forType(locatable.getID().getEntityType()).getDefaultIcon(size);
    }

    public Icon getIcon(DataLocation location, Size size) {
        // Unlike the Locatable overload, this one throws on a null location.
        return getIcon(location.getDataLocationType(), size);
    }

    public Icon getIcon(DataLocationType type, Size size) {
        return icons.get(new Key(type, size));
    }

    private void loadIcons(SourceTarget lookup) {
        // Note: some location types have no icons
        load(lookup, DataLocationType.FTP, "Ftp");
        load(lookup, DataLocationType.FileShare, "FileShare");
        load(lookup, DataLocationType.Database, "Database");
        load(lookup, DataLocationType.HTTP, "Http");
        load(lookup, DataLocationType.LDAP, "Ldap");
        load(lookup, DataLocationType.TemporaryStorage, "TemporaryStorage");
    }

    private void load(SourceTarget lookup, DataLocationType type, String iconNamePart) {
        Key key;
        key = new Key(type, Size.SMALL);
        // Example: the source set for FTP stores "Source.Ftp.16.png" under SMALL and
        // "Source.Ftp.32.png" under LARGE, and MEDIUM gets no entry.
        icons.put(key, loadIcon(lookup.name() + "." + iconNamePart + ".16"));
        key = new Key(type, Size.LARGE);
        icons.put(key, loadIcon(lookup.name() + "." + iconNamePart + ".32"));
    }

    private Icon loadIcon(String fileName) {
        return ImageLoader.getImageIcon(EntityIcons.PACKAGE, fileName + ".png");
    }

    private static final class Key {

        /**
         * Equality and hash code delegate to this pair of location type and size.
         */
        private final Pair<DataLocationType, Size> data;

        public Key(DataLocationType type, Size size) {
            data = Pair.of(type, size);
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this || obj instanceof Key && data.equals(((Key) obj).data);
        }

        @Override
        public int hashCode() {
            return data.hashCode();
        }
    }
}
