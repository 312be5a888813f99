package GaldeTor;

/** How a query is run: its mode (ModeFlags) and how text compares. */
public class ProcessingOptions {
	final int mode;
	final boolean ignoreCase;

	public ProcessingOptions(int mode, boolean ignoreCase) { this.mode = mode; this.ignoreCase = ignoreCase; }
}
