/*
 * Receives each plan node through visit.
 */
package GaldeTor;

public interface NodeCallback {
	void visit(PlanNode node);
}
