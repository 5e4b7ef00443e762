/*
 * Turns the location behind a Locatable into a flat list of text values that a search can match
 * against. collect reads the location's type tag, casts the location to the matching subclass and
 * hands it to that kind's helper. Each helper reads a fixed set of fields in a fixed order. A null
 * location or an unlisted type gives an empty list.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;

public final class LocationSearchValuesCollector {

	public static List<String> collect(Locatable locatable) {
		DataLocation loc = locatable.getLocation();
		if (loc != null) {
			// Each cast below relies on the type tag agreeing with the runtime class; if they
			// disagree, a ClassCastException is thrown.
			switch (loc.getDataLocationType()) {
			case FileShare:
				return collectFileShare((FileShareLocation) loc);
			case TemporaryStorage:
				return collectTemporaryStorage((TemporaryStorageLocation) loc);
			case LocalFile:
				return collectLocalFile((LocalFileLocation) loc);
			case FTP:
				return collectFtp((FtpLocation) loc);
			case HTTP:
				return collectHttp((HttpLocation) loc);
			case LDAP:
				return collectLdap((LdapLocation) loc);
			case Database:
				return collectDatabase((DatabaseLocation) loc);
			default:
				break;
			}
		}
		// A new mutable list is built on every call rather than shared, so a caller that adds to
		// it affects no one else.
		return Lists.newArrayList();
	}

	private static List<String> collectFileShare(FileShareLocation loc) {
		// The filter and rename objects are dereferenced without checks, so a null one throws
		// NullPointerException. Null strings are kept as null entries, because Guava's
		// newArrayList accepts null elements.
		return Lists.newArrayList(
				loc.getLogin(),
				loc.getPath(),
				loc.getFileFilter().getFilter(),
				loc.getRenameFileTo().getFileName());
	}

	private static List<String> collectTemporaryStorage(TemporaryStorageLocation loc) {
		return Lists.newArrayList(
				loc.getPath(),
				loc.getFileFilter().getFilter(),
				loc.getRenameFileTo().getFileName());
	}

	private static List<String> collectLocalFile(LocalFileLocation loc) {
		return Lists.newArrayList(
				loc.getFolderPath(),
				loc.getFileFilter().getFilter(),
				loc.getRenameFileTo().getFileName());
	}

	private static List<String> collectFtp(FtpLocation loc) {
		return Lists.newArrayList(
				loc.getLogin(),
				loc.getHost(),
				loc.getHostPath(),
				loc.getFileFilter().getFilter(),
				loc.getRenameFileTo().getFileName());
	}

	private static List<String> collectHttp(HttpLocation loc) {
		return Lists.newArrayList(
				loc.getUrl(),
				loc.getLogin());
	}

	private static List<String> collectLdap(LdapLocation loc) {
		return Lists.newArrayList(
				loc.getLogin(),
				loc.getBaseName(),
				loc.getServer());
	}

	/**
	 * Both the generated and the manual connection string are included, so a search can match
	 * either one.
	 */
	private static List<String> collectDatabase(DatabaseLocation loc) {
		return Lists.newArrayList(
				loc.getDriverName(),
				loc.getServer(),
				loc.getDatabase(),
				loc.getConnectionString(),
				loc.getManualConnectionString(),
				loc.getLogin());
	}

	private LocationSearchValuesCollector() {
	}
}
