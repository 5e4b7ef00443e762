/*
 * Adds an edition, taken from the edition property of a properties resource, to a version as its
 * comment. fromResource reads the whole resource and passes the result to the constructor. apply
 * returns the version unchanged when the edition is missing or empty, and otherwise delegates to a
 * VersionCommentDecorator built for that edition.
 */
package org.alrania.integration.client.info;

import com.google.common.base.Strings;
import com.google.common.io.InputSupplier;
import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.alrania.application.VersionCommentDecorator;
import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.version.Version;
import org.alrania.util.version.VersionDecorator;

final class PropertiesVersionDecorator implements VersionDecorator {

	public static PropertiesVersionDecorator fromResource(URL resource) throws IOException {
    	InputSupplier<InputStream> fileSupplier = Resources.newInputStreamSupplier(resource);
    	final Properties properties = PropertiesReader.read(fileSupplier);
		return new PropertiesVersionDecorator(properties);
	}
	
    private final String edition;
    
    public PropertiesVersionDecorator(Properties p) {
        this.edition = p.getProperty("edition");
    }

    @Override
    public Version apply(Version version) {
        if (Strings.isNullOrEmpty(edition)) {
            return version;
        }
        // A new decorator is built on each apply call.
        VersionDecorator decorator = new VersionCommentDecorator(edition);
        return decorator.apply(version);
    }
}
