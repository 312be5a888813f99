package GaldeTor;

/** Turns a value read for a column into another form (BytesToStringCast: bytes to hex text). */
public interface ValueCast {
	Object cast(Object value, ColumnInfo column) throws Exception;
}
