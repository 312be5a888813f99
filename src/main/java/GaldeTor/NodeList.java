/*
 * An ArrayList under its own name, used for lists of parse nodes.
 */
package GaldeTor;

import java.util.ArrayList;

public class NodeList<T> extends ArrayList<T> {
}
