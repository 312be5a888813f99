/*
 * Provides parameter metadata for prepared statements by passing the per-parameter info list and
 * the bound parameter set to the base class, which answers every ParameterMetaData query.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractPreparedParameterMetaData;
import GaldeTor.ParameterSet;
import GaldeTor.PreparedParameterInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * GoogleDataCatalog implementation of java.sql.ParameterMetaData.
 * Implemented for {@link GoogleDataCatalogPreparedStatement}.
 * 
 */
public class GoogleDataCatalogPreparedParameterMetaData extends AbstractPreparedParameterMetaData implements ParameterMetaData {

    public GoogleDataCatalogPreparedParameterMetaData(List<PreparedParameterInfo> params, ParameterSet parameterSet) throws SQLException {
        super(params, parameterSet);

    }
}
