/*
 * Three categories of log output: driver, SQL and HTTP.
 */
package GaldeTor;

public enum LogCategory { DRIVER, SQL, HTTP }
