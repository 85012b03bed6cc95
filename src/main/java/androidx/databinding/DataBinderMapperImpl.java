/*
 * Registers the app's com.branorix mapper with MergedDataBinderMapper when constructed.
 */
package androidx.databinding;

/** Found by DataBindingUtil by name; hands it the app's mapper, as the data binding compiler would. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.branorix.DataBinderMapperImpl());
    }
}
