/*
 * Carries the mode flags a query runs with, fixed at construction.
 */
package GaldeTor;

public class ProcessingOptions {
	final int mode;

	public ProcessingOptions(int mode) { this.mode = mode; }
}
