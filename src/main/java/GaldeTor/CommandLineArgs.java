/*
 * Parsed command line: unique option names in first-seen order, and the positional arguments.
 */
package GaldeTor;

import java.util.*;

public class CommandLineArgs {
	final Set<String> options = new LinkedHashSet<>();
	final List<String> positional = new ArrayList<>();

	public boolean hasOption(String name) { return options.contains(name); }
}
