package GaldeTor;

import java.util.ArrayList;

/** An ordered list of AST nodes. */
public class NodeList<T> extends ArrayList<T> {
}
