/*
 * Runs a QueryStatement through a new QueryRunner and copies each result row into a MapRow of
 * string values. Failures are collected as QueryExceptions instead of being thrown. Call execute
 * first, then read getRows and getErrors; rows copied before a failure stay in the list.
 */
package GaldeTor;

import java.util.*;

/** A query a provider runs against the data source, keeping its errors rather than throwing them. */
class SubQuery {
	private final DataSourceConfig dataSource;
	private final QueryStatement query;
	private final List<QueryException> errors = new ArrayList<>();
	private final List<Record> rows = new ArrayList<>();

	SubQuery(DataSourceConfig dataSource, QueryStatement query) { this.dataSource = dataSource; this.query = query; }

	void execute() {
		try {
			ResultSetInfo r = new QueryRunner(dataSource, 0).execute(query, new ParameterSet());
			ColumnInfo[] cols = r.getColumns();
			while (r.next()) {
				MapRow row = new MapRow(null);
				// Values are stored as strings, and SQL null stays null rather than becoming
				// "null".
				for (int i = 0; i < cols.length; i++) row.add(cols[i].getName(), Objects.toString(r.getValue(i), null));
				rows.add(row);
			}
		} catch (QueryException e) {
			errors.add(e);
		} catch (Exception e) {
			// Other exceptions become a QueryException carrying ErrorDetails.describe's text.
			errors.add(new QueryException(ErrorDetails.describe(e)));
		}
	}

	List<Record> getRows() { return rows; }
	List<QueryException> getErrors() { return errors; }
}
