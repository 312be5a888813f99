package GaldeTor;

/** One side of a comparison the translator sends: a column (metadata, its internal name) or a value. */
public class Operand {
	public ColumnInfo metadata;
	public Object rawValue;

	public String getValue() { return rawValue == null ? null : String.valueOf(rawValue); }
	public DataType getDataType() { return metadata == null ? DataType.of(rawValue) : metadata.getDataType(); }
}
