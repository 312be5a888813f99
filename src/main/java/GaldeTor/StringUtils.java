/*
 * Null-tolerant string helpers for keys, defaults, list membership, request paths, exception
 * messages and system properties. Several of them treat null input as absent instead of failing.
 */
package GaldeTor;

public final class StringUtils {
	/**
	 * Lower-cases with the default locale after trimming.
	 */
	public static String normalizeKey(String key) { return key == null ? null : key.trim().toLowerCase(); }
	public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
	public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
	public static String defaultString(String s, String def) { return s == null ? def : s; }
	public static String defaultIfEmpty(String s, String def) { return isEmpty(s) ? def : s; }
	public static boolean equalsIgnoreCase(String a, String b) { return a == null ? b == null : a.equalsIgnoreCase(b); }
	public static String valueOf(int i) { return String.valueOf(i); }
	public static String base64Encode(byte[] data) { return java.util.Base64.getEncoder().encodeToString(data); }
	public static boolean startsWith(String s, String prefix, boolean caseSensitive) { return s != null && prefix != null && s.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length()); }
	/**
	 * Blank input gives the default. Otherwise only true, yes or 1, in any case, count as true, so
	 * "no" and "on" both give false.
	 */
	public static boolean toBoolean(String s, boolean def) { return isBlank(s) ? def : s.trim().matches("(?i)true|yes|1"); }
	/**
	 * The separator is taken literally, and limit -1 keeps trailing empty pieces: "a,," split on
	 * "," gives a, "" and "".
	 */
	public static String[] split(String s, String separator) { return s == null ? null : s.split(java.util.regex.Pattern.quote(separator), -1); }

	/** A token of a comma-separated list, quoted or not. */
	public static boolean containsToken(String list, String token, boolean ignoreCase) {
		if (list == null || token == null) return false;
		for (String p : list.split(",")) {
			p = p.trim();
			// Strips one pair of surrounding double quotes after trimming, so ' "a" ' matches a. A
			// lone quote character is left as it is.
			if (p.startsWith("\"") && p.endsWith("\"") && p.length() > 1) p = p.substring(1, p.length() - 1);
			if (ignoreCase ? p.equalsIgnoreCase(token) : p.equals(token)) return true;
		}
		return false;
	}

	/** A request path without leading slashes and with single slashes. */
	public static String normalizePath(String path) {
		// Trims and collapses runs of slashes, then drops one leading slash: " //a//b " gives a/b.
		String p = path == null ? "" : path.trim().replaceAll("/{2,}", "/");
		return p.startsWith("/") ? p.substring(1) : p;
	}

	public static boolean hasCause(Throwable e, Class<? extends Throwable> type) {
		// Walks the cause chain and stops when a throwable names itself as its cause.
		for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) if (type.isInstance(t)) return true;
		return false;
	}

	/**
	 * Falls back to the class name when there is no message.
	 */
	public static String describe(Throwable e) { return e.getMessage() != null ? e.getMessage() : e.getClass().getName(); }

	public static String getSystemProperty(String name, String def) {
		// A SecurityException on the read also yields the default.
		try { return System.getProperty(name, def); } catch (SecurityException e) { return def; }
	}
}
