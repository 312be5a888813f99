package GaldeTor;

/** One cell of a Row. */
public interface RowCell {
  Object getValue();
}
