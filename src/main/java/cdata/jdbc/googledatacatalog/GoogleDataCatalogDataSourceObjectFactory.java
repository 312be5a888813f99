/*
 * Rebuilds data source objects from a naming-service Reference. It reads the class and url entries
 * and returns either a plain or a pooling data source built on that url. Both entries must be
 * present and the url must be non-empty, or an SQLException is thrown instead.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.SQLExceptions;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * GoogleDataCatalog implementation of javax.naming.spi.ObjectFactory for GoogleDataCatalog
 * data source objects.
 *   
 */
public class GoogleDataCatalogDataSourceObjectFactory implements ObjectFactory {

    /**
     * Fully qualified class names, compared against the Reference's class entry to choose which
     * type to build.
     */
    public static final String DATA_SOURCE = GoogleDataCatalogDataSource.class
            .getName();
    public static final String POOLED_DATA_SOURCE = GoogleDataCatalogConnectionPoolDataSource.class.getName();

    /*
     * (non-Javadoc) @see javax.naming.spi.ObjectFactory#getObjectInstance(java.lang.Object,
     *      javax.naming.Name, javax.naming.Context, java.util.Hashtable)
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, @SuppressWarnings("rawtypes") Hashtable env) throws Exception {
        // The cast assumes obj is a Reference; any other object fails with ClassCastException
        // before any check runs.
        Reference ref = (Reference) obj;
        // The key "class" matches the name the data source uses when it builds its Reference.
        RefAddr classRef = ref.get("class");
        if (null == classRef || null == classRef.getContent())
            throw SQLExceptions.create("Invalid class name of the DataSource Reference.");

        RefAddr urlRef = ref.get("_url");
        // An empty url is rejected just like a missing one, so a Reference from a data source
        // whose url was never set cannot be turned back into an object.
        if (null != urlRef && null != urlRef.getContent() && ((String) urlRef.getContent()).length() != 0) {
            String classNameString = (String) classRef.getContent();
            // Exact string match: any class name other than these two, subclasses included, falls
            // through to the error branch.
            if (DATA_SOURCE.equals(classNameString))
                return new GoogleDataCatalogDataSource((String) urlRef
                        .getContent());
            else if (POOLED_DATA_SOURCE.equals(classNameString))
                return new GoogleDataCatalogConnectionPoolDataSource((String)urlRef
                        .getContent());
            else
                throw SQLExceptions.create("Invalid GoogleDataCatalogDataSource Reference.");
        }else
            throw SQLExceptions.create("Invalid url connection string of DataSource Reference.");
    }
}
