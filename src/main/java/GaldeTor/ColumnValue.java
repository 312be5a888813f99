package GaldeTor;

import java.math.BigDecimal;
import java.util.*;

/** A value in a row, equal to another of the same value: numbers by value, text without regard to case. */
class ColumnValue implements RowCell {
	private final Object value;

	ColumnValue(Object value, DataType type, ProcessingOptions options) { this.value = value; }

	@Override
	public Object getValue() { return value; }

	private Object key() {
		if (value instanceof Number) return new BigDecimal(value.toString()).stripTrailingZeros();
		if (value instanceof String s) return s.toLowerCase();
		return value instanceof byte[] b ? java.nio.ByteBuffer.wrap(b) : value;
	}

	@Override
	public boolean equals(Object o) { return o instanceof ColumnValue c && Objects.equals(key(), c.key()); }
	@Override
	public int hashCode() { return Objects.hashCode(key()); }

	/** Compares two non-null values: numbers as numbers, dates as dates, else as text without regard to case. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Number && b instanceof String || a instanceof String && b instanceof Number) {
			try { return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim())); } catch (NumberFormatException e) { /* as text */ }
		}
		if (a instanceof Date || b instanceof Date) {
			try { return DateParser.parse(a, false, false).toTimestamp().compareTo(DateParser.parse(b, false, false).toTimestamp()); } catch (ConnectorException e) { /* as text */ }
		}
		if (a.getClass() == b.getClass() && a instanceof Comparable c && !(a instanceof String)) return c.compareTo(b);
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}
}
