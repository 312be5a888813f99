/*
 * Holds one connection's settings under StringUtils.normalizeKey names and owns the
 * DataSourceConfig built on them. The file logger is made on first use and dropped whenever
 * Logfile or Verbosity changes, so the next log call rebuilds it with the new values. A new schema
 * definition clears the data source's cached tables.
 */
package GaldeTor;

import java.io.*;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.*;

/** One connection's settings (case-insensitive names), log and data source. */
public class ConnectionConfig implements ProviderConnection {
	/** The settings the driver reads, for getPropertyInfo. */
	public static final String[] PROPERTIES = {
		"OAuthAccessToken", "OAuthClientId", "OAuthClientSecret", "CallbackURL", "ProjectId", "OrganizationId", "BaseURL",
		"ThrowsKeyNotFound", "Logfile", "Verbosity", "RTK", "OEMKey", "KerberosSPN",
	};
	private final Hashtable<String, Object> settings = new Hashtable<>();
	private final DataSourceConfig dataSource;
	private SchemaDefinition schemaDefinition;
	private Logger logger;
	/** Rows a query may return; 0 for no limit. */
	public int trialRowsLimit;

	public ConnectionConfig(Properties props) {
		props.forEach((k, v) -> setSetting(String.valueOf(k), v));
		dataSource = new DataSourceConfig(this);
	}

	@Override
	public String getSetting(String name) { return Objects.toString(settings.get(StringUtils.normalizeKey(name)), null); }

	public int getSetting(String name, int def) {
		String v = getSetting(name);
		// Blank or non-numeric text gives def; e.g. " 3 " gives 3 and "x" gives def.
		try { return StringUtils.isBlank(v) ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
	}

	public void setSetting(String name, Object value) {
		String key = StringUtils.normalizeKey(name);
		if (value == null) settings.remove(key); else settings.put(key, value);
		if (key.equals("logfile") || key.equals("verbosity")) logger = null;
	}

	public DataSourceConfig getDataSource() { return dataSource; }
	public void test() throws Exception { dataSource.testConnection(); }
	public SchemaDefinition getSchemaDefinition() { return schemaDefinition; }

	public void setSchemaDefinition(SchemaDefinition definition) {
		schemaDefinition = definition;
		// The cached descriptions came from the old definition's scripts, so all of them are
		// dropped.
		dataSource.clearCache(null, null);
	}

	public void log(String message, int level) {
		if (getLogger() != null) logger.log(level, LogCategory.SQL, message);
	}

	/** Null without a Logfile. */
	public Logger getLogger() {
		// Verbosity defaults to 1, so only messages of level 1 or lower are written until it is
		// raised.
		if (logger == null && !StringUtils.isBlank(getSetting("Logfile"))) logger = new Logger(getSetting("Logfile"), getSetting("Verbosity", 1));
		return logger;
	}

	public static class Logger {
		private final String file;
		private final int verbosity;

		Logger(String file, int verbosity) { this.file = file; this.verbosity = verbosity; }

		public void log(int level, LogCategory category, String format, Object... args) {
			if (level > verbosity) return;
			// The class lock makes every Logger instance write one line at a time, so lines from
			// connections sharing a file do not interleave within this process.
			synchronized (Logger.class) {
				try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
					// Each call opens the file for append and writes one tab-separated line of
					// time, level, category and message, formatting the message with MessageFormat
					// only when args are given.
					w.println(LocalDateTime.now() + "\t" + level + "\t" + category + "\t" + (args.length == 0 ? format : MessageFormat.format(format, args)));
				} catch (IOException e) { /* an unwritable log does not stop the driver */ }
			}
		}

		public void log(int level, LogCategory category, Exception ex) { log(level, category, "{0}", ErrorDetails.describe(ex)); }
	}
}
