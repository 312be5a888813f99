package GaldeTor;

public final class ModeFlags {
	/** Only the columns: a prepared statement's metadata asked for before it runs. */
	public static final int METADATA_ONLY = 1;
	/** Only the first row: EXISTS and scalar subqueries. */
	public static final int SINGLE_ROW = 2;

	public static boolean isMetadataOnly(int mode) { return (mode & METADATA_ONLY) != 0; }
	public static boolean isSingleRow(int mode) { return (mode & SINGLE_ROW) != 0; }
}
