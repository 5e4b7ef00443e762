/*
 * Keeps the settings of an HTTP data location (URL, login, password, verb, SSL version, headers,
 * content type, response target and lines to skip) as named entries in the inherited property
 * store. Typed getters and setters map enums to their ids and parse ids back. Methods that read or
 * compare more than one entry hold getDataLock() while doing so and fire the property change only
 * after leaving the lock. Copies made for the source or target side drop the entries of the other
 * side. Validation adds HttpLocationValidator's URL check to the inherited checks.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.file.IgnoredLines;
import org.alrania.integration.data.location.http.ExportableAdvancedProperties;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.http.HttpConnector;
import org.alrania.integration.http.HttpProperties;
import org.alrania.integration.http.HttpPropertiesSupport;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.http.SslVersion;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.id.KongaID;

public final class HttpLocation extends DataLocation implements HttpConnector, LoginProtectedResource, LineBasedSourceData {
	
	public static final String LOGIN = "login";
	/**
	 * PASSWORD stays private; other classes reach the key through getPasswordPropertyName().
	 */
	private static final String PASSWORD = "password";
	public static final String URL = "httpurl";
	public static final String CERTIFICATE = "certificatename";
	public static final String HTTP_VERB = "http_verb";
	public static final String RESPONSE_TARGET_ID = "target_target_id";
	public static final String HTTP_PROPERTIES = "httpProperties";
	public static final String CONTENT_TYPE = "httpContentType";
	/**
	 * LINES_TO_IGNORE is only an event name; the counts themselves are stored under
	 * LocatableProperties.IGNORE_FIRST_LINES and IGNORE_LAST_LINES.
	 */
	public static final String LINES_TO_IGNORE = "lines_to_ignore";
	public static final String USE_BASIC_HTTP_AUTHENTICATION = "use_basic_http_authentication";
	
	/**
	 * Builds a new array on each call, so a caller may change it without affecting other callers.
	 */
	public static String[] getPropertyKeys() {
		return new String[] {
			LOGIN,
			PASSWORD,
			URL,
			CERTIFICATE,
			HTTP_VERB,
			RESPONSE_TARGET_ID,
			HTTP_PROPERTIES,
			CONTENT_TYPE,
			USE_BASIC_HTTP_AUTHENTICATION,
			"enable_chunked_transfer_encoding",
			"enable_content_encoding",
			"send_expect_100_continue",
			"http_request_headers",
			"http_ssl_version"
		};
	}
	
	public HttpLocation() {
		super(DataLocationType.HTTP);
	}
	
	public String getLogin() {
		return getProperty(LOGIN);
	}

	public void setLogin(String value) {
		setStringProperty(LOGIN, value);
	}

	public String getPasswordPropertyName() {
		return PASSWORD;
	}
	
	public Optional<Password> getPassword() {
		return PasswordUtils.getPassword(this, PASSWORD);
	}

	public void setPassword(Optional<Password> password) {
		PasswordUtils.setPassword(this, PASSWORD, password);
	}
	
	public String getUrl() {
		return getProperty(URL);
	}
	
	public void setUrl(final String value) {
		setStringProperty(URL, value);
	}
	
	public String getCertificate() {
		return getProperty(CERTIFICATE);
	}
	
	public void setCertificate(final String value) {
		setStringProperty(CERTIFICATE, value);
	}


	public HttpVerb getHttpVerb() {
		// A missing entry reads as -1, and any id that tryLookup cannot match gives null, so
		// callers must handle a null verb.
		int verbId = getIntProperty(HTTP_VERB, -1);
		return EnumWithIdLookup.tryLookup(HttpVerb.class, verbId).orNull();
	}
	
	public void setHttpVerb(final HttpVerb verb) {
		// verb must not be null, because its id is read directly.
		setIntProperty(HTTP_VERB, verb.getId());
	}

	public SslVersion getSslVersion() {
		// Falls back to the default version both when the entry is missing and when the stored id
		// matches no constant.
		SslVersion defaultSslVersion = SslVersion.defaultVersion();
		return EnumWithIdLookup.lookupOr(getIntProperty("http_ssl_version", defaultSslVersion.getId()), defaultSslVersion);
	}
	
	public void setSslVersion(final SslVersion sslVersion) {
		setIntProperty("http_ssl_version", sslVersion.getId());
	}
	
	public HttpProperties getHttpProperties() {
		// Reads through HttpPropertiesSupport over getData() while holding the lock, so no writer
		// can change the data midway.
		synchronized (getDataLock()) {
			final HttpPropertiesSupport support = new HttpPropertiesSupport(getData());
			return support.createProperties();
		}
	}
	
	public void setHttpProperties(final HttpProperties value) {
		final HttpProperties oldValue;
		// The old value is captured under the same lock as the write, and HttpPropertiesSupport
		// writes only when the new value differs from the current one.
		synchronized (getDataLock()) {
			oldValue = getHttpProperties();
			if (!value.equals(getHttpProperties())) {
				final HttpPropertiesSupport support = new HttpPropertiesSupport(getData());
				support.applyProperties(value);
			}
		}
		// Fired outside the lock, so listener code does not run while the data lock is held.
		firePropertyChange(HTTP_PROPERTIES, oldValue, value);
	}
	
	public void setTargetForResponse(TargetId targetId) {
		final TargetId oldTarget;
		// The old id is read under the same lock as the write; the event below fires only when
		// KongaID.areEqual reports that the ids differ.
		synchronized (getDataLock()) {
			oldTarget = getTargetIdForResponse();
			setProperty(RESPONSE_TARGET_ID, targetId);
		}
		if (!KongaID.areEqual(targetId, oldTarget)) {
			firePropertyChange(RESPONSE_TARGET_ID, oldTarget, targetId);
		}
	}

	public TargetId getTargetIdForResponse() {
		String targetId = getProperty(RESPONSE_TARGET_ID);
		// A null or empty entry, or text that the TargetId constructor rejects with
		// IllegalArgumentException, yields null instead of an exception.
		if (targetId != null && targetId.length() > 0) {
			try {
				return new TargetId(targetId);
			}
			catch (IllegalArgumentException x) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	@Override
	public void collectValidationMessages(ValidationMessageCollector collector) {
		// Inherited checks run first; HttpLocationValidator then reports to the same collector.
		super.collectValidationMessages(collector);
		HttpLocationValidator validator = new HttpLocationValidator(this, collector);
		validator.validate();
	}
	
	@Override
	public ImmutableList<? extends ExportableProperty> getExportableProperties() {
		return ImmutableList.of(
				new ExportableStringProperty(this, URL, LocationMessages.getString("HttpLocation.Property.URL"), true),
				new ExportableStringProperty(this, LOGIN, LocationMessages.getString("Property.Login"), true),
				new ExportableStringProperty(this, PASSWORD, LocationMessages.getString("Property.Password"), true),
				new ExportableAdvancedProperties(this)
				);
	}

	/**
	 * Clones this location and clears what does not apply to the chosen side: a Source copy loses
	 * content type and response target, a Target copy loses the skip-first and skip-last line
	 * counts. A null side fails fast in checkNotNull.
	 */
	@Override
	public DataLocation getCopyForSourceOrTarget(SourceTarget sourceTarget) {
		Preconditions.checkNotNull(sourceTarget);
	
		HttpLocation clone = (HttpLocation) this.clone();
		
		if (sourceTarget == SourceTarget.Source) {
			clone.setProperty(CONTENT_TYPE, null);
			clone.setProperty(RESPONSE_TARGET_ID, null);
		}
		else {
			clone.setProperty(LocatableProperties.IGNORE_FIRST_LINES, null);
			clone.setProperty(LocatableProperties.IGNORE_LAST_LINES, null);
		}
		
		return clone;
	}

	public static HttpVerb getDefaultVerb(SourceTarget sourceTarget) {
		// Source maps to GET and Target to POST; a null argument throws NullPointerException from
		// the switch, and any other constant reaches the IllegalArgumentException.
		switch (sourceTarget) {
		case Source:
			return HttpVerb.GET;
		case Target:
			return HttpVerb.POST;
		default:
			throw new IllegalArgumentException("Invalid SourceTarget: " + sourceTarget);
		}
	}

	public static ImmutableSet<HttpVerb> getSupportedVerbs() {
		// An immutable enum set iterates in HttpVerb declaration order, not in argument order.
		return Sets.immutableEnumSet(HttpVerb.GET, HttpVerb.POST, HttpVerb.PUT, HttpVerb.DELETE);
	}
	
	@Override
	public final IgnoredLines getLinesToIgnore() {
		// Both counts are read under one lock, so first and last come from the same state; each
		// defaults to 0 when its entry is missing.
		synchronized (getDataLock()) {
			return new IgnoredLines(
					getIntProperty(LocatableProperties.IGNORE_FIRST_LINES, LineBasedSourceData.DEFAULT_IGNORE_FIRST_LINES),
					getIntProperty(LocatableProperties.IGNORE_LAST_LINES, LineBasedSourceData.DEFAULT_IGNORE_LAST_LINES));
		}
	}
	
	@Override
	public final void setLinesToIgnore(IgnoredLines linesToIgnore) {
		final IgnoredLines oldValue;

		// Both counts are written under the lock, then one LINES_TO_IGNORE event fires outside it,
		// only if the new pair differs from the old one. linesToIgnore must not be null.
		synchronized (getDataLock()) {
			oldValue = getLinesToIgnore();
			setProperty(LocatableProperties.IGNORE_FIRST_LINES, linesToIgnore.getFirst());
			setProperty(LocatableProperties.IGNORE_LAST_LINES, linesToIgnore.getLast());
		}
		
		if (!oldValue.equals(linesToIgnore)) {
			firePropertyChange(LINES_TO_IGNORE, oldValue, linesToIgnore);
		}
	}
	
	public String getContentType() {
		// Null when no content type is stored.
		return getProperty(CONTENT_TYPE, null);
	}
	
	public void setBasicHttpAuthentication(boolean enable) {
		setBooleanProperty(USE_BASIC_HTTP_AUTHENTICATION, enable);
	}
	
	public boolean getBasicHttpAuthentication() {
		// Basic authentication is off unless it has been set.
		return getBooleanProperty(USE_BASIC_HTTP_AUTHENTICATION, false);
	}

	public void setContentType(String contentType) {
		setStringProperty(CONTENT_TYPE, contentType);
	}

	public String getRequestHeaders() {
		// The headers are kept as a single string under a literal key that getPropertyKeys() also
		// lists.
		return getProperty("http_request_headers");
	}

	public void setRequestHeaders(String value) {
		setStringProperty("http_request_headers", value);
	}
	
	@Override
	public ImmutableSet<String> getNamesOfPropertiesToCache() {
		// Only URL and login are marked for caching; the password is not among them.
		return ImmutableSet.of(URL, LOGIN);
	}

}
