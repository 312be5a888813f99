/*
 * Ascending or descending order for one ORDER BY item.
 */
package GaldeTor;

public enum SortDirection { Asc, Desc }
