/*
 * Keeps a fixed, sorted catalogue of built-in data element names and a second catalogue made by
 * passing each name through GlobalDE.forScript. Both sets are built once during class
 * initialization and are never handed out directly: the getters return fresh TreeSet copies, so
 * callers may change what they receive without touching the shared state. isBuiltInDataElement
 * looks up names only in the unprefixed catalogue.
 */
package org.alrania.integration.data.script.de;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.SortedSet;

import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.lang.exception.NotImplementedYetException;

public final class BuiltInDataElements {

    /**
     * The two web service retry names are public so other code can refer to them, and load()
     * includes both in the catalogue.
     */
    public static final String WS_RETRIES = "alrania.web_service_call.number_of_retries";
    public static final String WS_RETRY_INTERVAL = "alrania.web_service_call.retry_wait_seconds";

    /**
     * Static initializers run in declaration order, so this field must stay above
     * dataElementsWithPrefix; withPrefix() iterates over it and would find null if the order were
     * swapped.
     */
    private static final SortedSet<String> dataElements = load();
    /**
     * Holds one converted entry per catalogue name. If GlobalDE.forScript mapped two names to the
     * same string, the TreeSet would keep only one, so this set is never larger than dataElements.
     */
    private static final SortedSet<String> dataElementsWithPrefix = withPrefix();

    /**
     * Sets.newTreeSet copies into a new mutable TreeSet with natural String ordering, so each call
     * allocates a copy the size of the catalogue.
     */
    public static SortedSet<String> getBuiltInDataElements() {
        return Sets.newTreeSet(dataElements);
    }

    /**
     * Makes the same defensive copy as above, over the prefixed names.
     */
    public static SortedSet<String> getBuiltInDataElementsWithPrefix() {
        return Sets.newTreeSet(dataElementsWithPrefix);
    }

    public static boolean isBuiltInDataElement(String name) {
        // Exact match on the unprefixed names only. Entries ending in ".*" are stored literally,
        // so a concrete name such as "alrania.networking.http.query.x" returns false.
        return dataElements.contains(name);
    }

    /**
     * Throws NotImplementedYetException for every name, including names in the catalogue, so
     * callers cannot get documentation from here.
     */
    public static String getDocumentation(String name) {
        throw new NotImplementedYetException();
    }

    /**
     * The list is copied into a TreeSet, so entries come back in natural String order whatever
     * order they are listed in here, and a repeated literal would collapse into one entry.
     * String.compareTo is case-sensitive, so a name such as "ContentType" must be looked up with
     * exactly that casing.
     */
    private static SortedSet<String> load() {
        SortedSet<String> result = Sets.newTreeSet(Arrays.asList(
            "alrania.http.enable_cookies",
            "alrania.networking.http.query.*",
            "alrania.networking.http.request.header.*",
            "alrania.networking.http.request.method",
            "alrania.networking.http.response.header.*",
            "alrania.networking.http.response.content_type",
            "alrania.networking.http.response.status_code",
            "alrania.networking.peer.ip",
            "alrania.operation.chunking.warn_on_error",
            "alrania.operation.error",
            "alrania.operation.guid",
            "alrania.operation.last_error",
            "alrania.operation.log_level",
            "alrania.operation.name",
            "alrania.operation.previous.error",
            "alrania.operation.previous.success",
            "alrania.operation.write_history",
            "alrania.scripting.db.auto_commit",
            "alrania.scripting.db.max_rows",
            "alrania.scripting.db.rows_affected",
            "alrania.scripting.db.transaction",
            "alrania.scripting.ldap.include_dn_in_results",
            "alrania.scripting.ldap.max_search_results",
            "alrania.scripting.ldap.return_null_if_no_results",
            "alrania.scripting.ldap.scope",
            "alrania.scripting.ldap.use_paged_search",
            "alrania.scripting.nesting.max",
            "alrania.scripting.while.max_iterations",
            "alrania.sfdc.auto_fieldsToNull",
            "alrania.sfdc.query.record_count",
            "alrania.sfdc.failure_record_count",
            "alrania.sfdc.success_record_count",
            "alrania.source.db.character_encoding",
            "alrania.source.db.preserve_char_whitespace",
            "alrania.source.db.schema_name_delimiter",
            "alrania.source.file_limit",
            "alrania.source.file_share.file_list_limit",
            "alrania.source.filename",
            "alrania.source.filenames",
            "alrania.source.ftp.transfer_timeout",
            "alrania.source.sftp.ssh_key_id",
            "alrania.source.http.ssl_cert_id",
            "alrania.source.http.transfer_timeout",
            "alrania.source.http.response.header.*",
            "alrania.source.locator",
            "alrania.source.locators",
            "alrania.source.preserve_char_whitespace",
            "alrania.source.size",
            "alrania.source.sizes",
            "alrania.source.text.character_encoding",
            "alrania.source.text.csv_nullable",
            "alrania.source.db.trim",
            "alrania.target.chunk_size",
            "alrania.target.chunk_node_name",
            "alrania.target.chunking_uncombined",
            "alrania.target.file_count",
            "alrania.target.db.character_encoding",
            "alrania.target.db.commit_chunks",
            "alrania.target.db.include_null_in_sql_statement",
            "alrania.target.db.no_data_action",
            "alrania.target.db.pre_target_sql",
            "alrania.target.db.schema_name_delimiter",
            "alrania.target.db.transaction",
            "alrania.target.file_share.create_directories",
            "alrania.target.ftp.transfer_timeout",
            "alrania.target.http.form_data",
            "alrania.target.http.form_data.name",
            "alrania.target.http.form_data.filename",
            "alrania.target.http.form_data.ContentType",
            "alrania.target.http.remove_trailing_linebreaks",
            "alrania.target.http.ssl_cert_id",
            "alrania.target.http.transfer_timeout",
            "alrania.target.http.response.header.*",
            "alrania.target.sftp.ssh_key_id",
            "alrania.target.text.character_encoding",
            "alrania.target.xml.prettify",
            "alrania.target.xml.include_null_xml",
            "alrania.target.xml.include_empty_xml",
            "alrania.target.xml.num_for_bool",
            "alrania.target.xml.nsprefix",
            "alrania.text.qualifier_required",
            "alrania.transformation.auto_streaming",
            "alrania.transformation.chunk_number",
            "alrania.transformation.chunking",
            "alrania.transformation.jbxmlparser",
            "alrania.transformation.name",
            "alrania.transformation.source.check_null_characters",
            "alrania.transformation.thread_number",
            "alrania.transformation.timing_on",
            "alrania.transformation.total_chunks",
            "alrania.transformation.total_threads",
            "alrania.transformation.trim_extra_linebreaks",
            "alrania.transformation.disable_normalization",
            "alrania.web_service_call.max_redirs",
            "alrania.web_service_call.ssl_cert_id",
            WS_RETRIES,
            WS_RETRY_INTERVAL,
            "alrania.web_service_call.sync_response",
            "alrania.web_service_call.time_out"
        ));
        // The set is returned as is; the private field that holds it is exposed only through
        // copies.
        return result;
    }

    /**
     * Reads dataElements, so it may run only after that field is assigned; a TreeSet keeps the
     * prefixed names in sorted order as well.
     */
    private static SortedSet<String> withPrefix() {
        SortedSet<String> result = Sets.newTreeSet();
        for (String de : dataElements) {
            // For a catalogue of N names this does N conversions once, at class load, rather than
            // on every getter call.
            result.add(GlobalDE.forScript(de));
        }
        return result;
    }

    private BuiltInDataElements() {
    }

}
