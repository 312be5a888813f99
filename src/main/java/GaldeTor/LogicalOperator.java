/*
 * The two connectives a LogicalCondition can use.
 */
package GaldeTor;

public enum LogicalOperator { And, Or }
