/*
 * Provides parameter metadata for callable statements by passing the parameter info straight to
 * the shared base class, which answers every query; this subclass adds no behaviour.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractCallableParameterMetaData;
import GaldeTor.CallableParameterInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * GoogleDataCatalog implementation of java.sql.ParameterMetaData.
 * Implemented for {@link GoogleDataCatalogCallableStatement}.
 * 
 */
public class GoogleDataCatalogCallableParameterMetaData extends AbstractCallableParameterMetaData implements ParameterMetaData {

    public GoogleDataCatalogCallableParameterMetaData(CallableParameterInfo parameterInfo) throws SQLException {
        // Any SQLException the base class raises while reading the parameter info reaches the
        // caller unchanged.
        super(parameterInfo);
    }
}
