package GaldeTor;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** The functions SQL calls by name: the built-in aggregates and those registered by the caller. */
public final class FunctionRegistry {
    private static final List<String> AGGREGATES = Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG");
    private static final List<String> BUILT_IN = Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG", "ROW_NUMBER", "CONTAINS");
    private static final Map<String, FunctionDefinition> functions = new ConcurrentHashMap<>();

    static {
        add("COUNT", v -> (long) Arrays.stream(v).filter(x -> x != null).count());
        add("SUM", FunctionRegistry::sum);
        add("MIN", v -> Arrays.stream(v).filter(x -> x != null).reduce((a, b) -> ColumnValue.compare(a, b) <= 0 ? a : b).orElse(null));
        add("MAX", v -> Arrays.stream(v).filter(x -> x != null).reduce((a, b) -> ColumnValue.compare(a, b) >= 0 ? a : b).orElse(null));
        add("AVG", v -> {
            Object s = sum(v);
            long n = Arrays.stream(v).filter(x -> x != null).count();
            return s == null ? null : new BigDecimal(s.toString()).doubleValue() / n;
        });
    }

    private FunctionRegistry() { }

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
            BigDecimal d = new BigDecimal(v.toString().trim());
            integral &= v instanceof Integer || v instanceof Long || v instanceof Short;
            s = s == null ? d : s.add(d);
        }
        return s == null ? null : integral ? (Object) s.longValue() : (Object) s.doubleValue();
    }

    /** Adds a function; a missing name or the name of a built-in one is refused. */
    public static void register(FunctionDefinition function) {
        if (function == null || StringUtils.isBlank(function.getName())) throw new IllegalArgumentException("A function needs a name.");
        String name = function.getName().trim().toUpperCase();
        if (BUILT_IN.contains(name)) throw new IllegalArgumentException("The built-in function " + name + " cannot be replaced.");
        functions.put(name, function);
    }

    static FunctionDefinition get(String name) throws QueryException {
        FunctionDefinition f = functions.get(name.toUpperCase());
        if (f == null) throw new QueryException("Unknown function: " + name + ".");
        return f;
    }

    static boolean isAggregate(String name) { return AGGREGATES.contains(name.toUpperCase()); }
}
