package GaldeTor;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/** The settings of one connection (names without regard to case), its log, and its data source. */
public class ConnectionConfig implements ProviderConnection {
    /** The settings the driver reads, with their descriptions, for getPropertyInfo. */
    public static final String[][] PROPERTIES = {
        {"OAuthAccessToken", "The OAuth access token sent to the service as a bearer token."},
        {"OAuthClientId", "The OAuth client id, for the OAuth procedures."},
        {"OAuthClientSecret", "The OAuth client secret, for the OAuth procedures."},
        {"CallbackURL", "The OAuth redirect URI, for the OAuth procedures."},
        {"ProjectId", "The project ids searched when a query names none (comma-separated)."},
        {"OrganizationId", "The organization ids searched when a query names none (comma-separated)."},
        {"BaseURL", "Replaces https://datacatalog.googleapis.com and Google's OAuth endpoints (default: the real ones)."},
        {"ThrowsKeyNotFound", "true: a missing object (HTTP 404) is an error; false: an empty result."},
        {"Logfile", "The file the driver logs to."},
        {"Verbosity", "The log level, 1 to 5; lines at or below it are written."},
        {"RTK", "The runtime key of the licence."},
        {"OEMKey", "The OEM key of the licence."},
        {"KerberosSPN", "The service principal name for Kerberos."},
    };
    private final Hashtable<String, Object> settings = new Hashtable<>();
    private final DataSourceConfig dataSource;
    private SchemaDefinition schemaDefinition;
    private Logger logger;
    /** Rows a query may return; 0 for no limit. */
    public int trialRowsLimit;

    public ConnectionConfig(Properties props) {
        for (Map.Entry<Object, Object> e : props.entrySet()) setSetting(String.valueOf(e.getKey()), e.getValue());
        dataSource = new DataSourceConfig(this);
    }

    @Override
    public String getSetting(String name) {
        Object v = settings.get(StringUtils.normalizeKey(name));
        return v == null ? null : String.valueOf(v);
    }

    public int getSetting(String name, int def) {
        String v = getSetting(name);
        try { return StringUtils.isBlank(v) ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public void setSetting(String name, Object value) {
        String key = StringUtils.normalizeKey(name);
        if (value == null) settings.remove(key); else settings.put(key, value);
        if (key.equals("logfile") || key.equals("verbosity")) logger = null;
    }

    public DataSourceConfig getDataSource() { return dataSource; }

    /** Makes a request to the service: fails with its error. */
    public void test() throws Exception { dataSource.testConnection(); }

    public SchemaDefinition getSchemaDefinition() { return schemaDefinition; }

    public void setSchemaDefinition(SchemaDefinition definition) {
        schemaDefinition = definition;
        dataSource.clearCache(null, null);
    }

    /** Logs the message when a log file is set and the level is at or below the verbosity. */
    public void log(String message, int level) {
        if (getLogger() != null) getLogger().log(level, LogCategory.SQL, message);
    }

    /** The logger of the Logfile setting, or null without one. */
    public Logger getLogger() {
        if (logger == null && !StringUtils.isBlank(getSetting("Logfile"))) logger = new Logger(getSetting("Logfile"), getSetting("Verbosity", 1));
        return logger;
    }

    /** Appends lines to the log file. */
    public static class Logger {
        private final String file;
        private final int verbosity;

        Logger(String file, int verbosity) { this.file = file; this.verbosity = verbosity; }

        public void log(int level, LogCategory category, String format, Object... args) {
            if (level > verbosity) return;
            synchronized (Logger.class) {
                try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
                    w.println(java.time.LocalDateTime.now() + "\t" + level + "\t" + category + "\t" + (args.length == 0 ? format : MessageFormat.format(format, args)));
                } catch (java.io.IOException e) {
                    // a log that cannot be written does not stop the driver
                }
            }
        }

        public void log(int level, LogCategory category, Exception ex) { log(level, category, "{0}", ErrorDetails.describe(ex)); }
    }
}
