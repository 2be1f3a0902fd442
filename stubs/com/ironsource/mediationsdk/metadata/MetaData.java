// Stand-in for the mediation SDK's meta data (the host, which is not to be had here): its value types.
package com.ironsource.mediationsdk.metadata;

public class MetaData {

    public enum MetaDataValueTypes {
        META_DATA_VALUE_BOOLEAN
    }
}
