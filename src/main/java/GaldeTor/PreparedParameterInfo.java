package GaldeTor;

public class PreparedParameterInfo {
	final int index;

	public PreparedParameterInfo(int index) { this.index = index; }
}
