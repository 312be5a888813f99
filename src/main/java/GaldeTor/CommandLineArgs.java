package GaldeTor;

import java.util.*;

/** Options by lower-case name (null for a bare flag) and the positional arguments. */
public class CommandLineArgs {
	final Map<String, String> options = new LinkedHashMap<>();
	final List<String> positional = new ArrayList<>();

	public boolean hasOption(String name) { return options.containsKey(name); }
	public String getOption(String name) { return options.get(name); }
	public List<String> getPositional() { return positional; }
}
