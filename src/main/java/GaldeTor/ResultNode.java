package GaldeTor;

/** Something that holds a result row: an operator's current row. */
public interface ResultNode {
  Object[] getRow();
}
