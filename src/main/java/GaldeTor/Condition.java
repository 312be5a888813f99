/*
 * Base of expression trees: eval gives a node's value for a row, and walk visits a node before its
 * children, depth first, skipping null ones.
 */
package GaldeTor;

import java.util.*;
import java.util.function.Consumer;

public abstract class Condition {
	public abstract Object eval(RowContext ctx) throws Exception;

	/** Adds the direct child expressions, for walk. */
	protected void children(List<Condition> out) { }

	public void walk(Consumer<Condition> visitor) {
		visitor.accept(this);
		List<Condition> out = new ArrayList<>();
		children(out);
		for (Condition c : out) if (c != null) c.walk(visitor);
	}
}
