package GaldeTor;

import java.util.ArrayList;
import java.util.List;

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
            while (r.next()) {
                MapRow row = new MapRow((java.util.Map<String, String>) null);
                for (int i = 0; i < r.getColumns().length; i++) row.add(r.getColumns()[i].getName(), r.getValue(i) == null ? null : String.valueOf(r.getValue(i)));
                rows.add(row);
            }
        } catch (QueryException e) {
            errors.add(e);
        } catch (Exception e) {
            errors.add(new QueryException(ErrorDetails.describe(e)));
        }
    }

    List<Record> getRows() { return rows; }
    List<QueryException> getErrors() { return errors; }
}
