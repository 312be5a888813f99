package GaldeTor;

/** One ? parameter of a prepared statement. */
public class PreparedParameterInfo {
  final int index;

  public PreparedParameterInfo(int index) { this.index = index; }

  public int getIndex() { return index; }
}
