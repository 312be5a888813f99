package GaldeTor;

/** Called for each node of a plan that an operator walks. */
public interface NodeCallback {
	void visit(PlanNode node);
}
