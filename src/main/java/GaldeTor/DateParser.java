/*
 * Parses date text or a Timestamp into a LocalDateTime, which can then be formatted with a pattern
 * or turned back into a Timestamp.
 */
package GaldeTor;

import java.sql.Timestamp;
import java.time.*;
import java.time.format.DateTimeFormatter;

class DateParser {
	private final LocalDateTime value;

	private DateParser(LocalDateTime value) { this.value = value; }

	/** "yyyy-MM-dd[ HH:mm:ss[.f]]", ISO with T and an offset (moved to UTC) or Z, Timestamps. */
	static DateParser parse(Object text, boolean toLocal, boolean strict) throws ConnectorException {
		if (text instanceof Timestamp t) return new DateParser(t.toLocalDateTime());
		// A space between the date and the time becomes 'T', so "yyyy-MM-dd HH:mm:ss" reaches the
		// ISO parsers below.
		String s = String.valueOf(text).trim().replace(' ', 'T');
		try {
			// Ten characters means a bare date, which is read as midnight.
			if (s.length() == 10) return new DateParser(LocalDate.parse(s).atStartOfDay());
			// With no Z and no ±hh:mm suffix, the text is a local date-time and is kept as given.
			if (!s.endsWith("Z") && !s.matches(".*[+-]\\d\\d:\\d\\d$")) return new DateParser(LocalDateTime.parse(s));
			// Offsets are moved to UTC: "T10:00:00+02:00" gives 08:00.
			return new DateParser(OffsetDateTime.parse(s).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
		} catch (Exception e) {
			throw new ConnectorException("Could not parse the date value: " + text);
		}
	}

	DateParser toDateTime() { return this; }
	String format(String pattern) { return value.format(DateTimeFormatter.ofPattern(pattern)); }
	Timestamp toTimestamp() { return Timestamp.valueOf(value); }
}
