package GaldeTor;

/** A node of the query plan: an operator, or the window function an OVER clause belongs to. */
public interface PlanNode {
	PlanNode getParent();
	boolean isGrouped();
	boolean hasAggregates();
	boolean hasWindowFunctions();
}
