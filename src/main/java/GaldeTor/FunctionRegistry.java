/*
 * Keeps the SQL functions in a process-wide concurrent map keyed by upper-case name. The static
 * block installs the five aggregates, register adds or replaces other functions, and get finds
 * one, case ignored. An aggregate gets one value per row of a group, and every built-in one
 * ignores nulls.
 */
package GaldeTor;

import java.math.BigDecimal;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

public final class FunctionRegistry {
	/**
	 * A regex alternation that isAggregate matches whole names against, and that register also
	 * uses to protect built-in names.
	 */
	private static final String AGGREGATES = "COUNT|SUM|MIN|MAX|AVG";
	private static final Map<String, FunctionDefinition> functions = new ConcurrentHashMap<>();

	static {
		add("COUNT", v -> values(v).count());
		add("SUM", FunctionRegistry::sum);
		// Ties keep the earlier value; if all inputs are null or there are none, the result is
		// null.
		add("MIN", v -> values(v).reduce((a, b) -> ColumnValue.compare(a, b) <= 0 ? a : b).orElse(null));
		add("MAX", v -> values(v).reduce((a, b) -> ColumnValue.compare(a, b) >= 0 ? a : b).orElse(null));
		// Divides by the number of non-null values: {1, null, 2} gives a sum of 3 and a count of
		// 2, so 1.5.
		add("AVG", v -> { Object s = sum(v); return s == null ? null : new BigDecimal(s.toString()).doubleValue() / values(v).count(); });
	}

	private static Stream<Object> values(Object[] v) { return Arrays.stream(v).filter(Objects::nonNull); }

	private static void add(String name, Function<Object[], Object> body) {
		functions.put(name, new FunctionDefinition() {
			@Override public String getName() { return name; }
			@Override public Object evaluate(Object[] args) { return body.apply(args); }
		});
	}

	private static Object sum(Object[] values) {
		BigDecimal s = null;
		boolean integral = true;
		for (Object v : values) {
			if (v == null) continue;
			// Goes through the value's text, so any value whose text is a number can be summed;
			// other text throws NumberFormatException.
			BigDecimal d = new BigDecimal(v.toString().trim());
			integral &= v instanceof Integer || v instanceof Long || v instanceof Short;
			s = s == null ? d : s.add(d);
		}
		// A long only when every non-null value was an Integer, Long or Short: {1, 2} gives 3L and
		// {1, 2.5} gives 3.5.
		return s == null ? null : integral ? (Object) s.longValue() : (Object) s.doubleValue();
	}

	/** Adds a function; a missing name or the name of a built-in one is refused. */
	public static void register(FunctionDefinition function) {
		if (function == null || StringUtils.isBlank(function.getName())) throw new IllegalArgumentException("A function needs a name.");
		String name = function.getName().trim().toUpperCase();
		if (name.matches(AGGREGATES + "|ROW_NUMBER|CONTAINS")) throw new IllegalArgumentException("The built-in function " + name + " cannot be replaced.");
		functions.put(name, function);
	}

	static FunctionDefinition get(String name) throws QueryException {
		FunctionDefinition f = functions.get(name.toUpperCase());
		if (f == null) throw new QueryException("Unknown function: " + name + ".");
		return f;
	}

	/**
	 * Windowing is not considered here; FunctionCall.isAggregate adds that check.
	 */
	static boolean isAggregate(String name) { return name.toUpperCase().matches(AGGREGATES); }
}
