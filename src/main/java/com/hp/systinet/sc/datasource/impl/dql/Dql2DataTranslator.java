/*
 * Maps each DQL property kind onto the data source PropertyKind of the same name, so DQL column
 * metadata can be described in data source terms.
 */
package com.hp.systinet.sc.datasource.impl.dql;

import com.hp.systinet.dql.DqlPropertyKind;
import com.hp.systinet.sc.datasource.PropertyKind;

public class Dql2DataTranslator {


    public static PropertyKind translateKind(DqlPropertyKind k) {
        switch (k) {
            case ModelProperty:
                return PropertyKind.ModelProperty;
            case ModelSubProperty:
                return PropertyKind.ModelSubProperty;
            case VirtualProperty:
                return PropertyKind.VirtualProperty;
            case ComputedProperty:
                return PropertyKind.ComputedProperty;
        }
        // Reached only for a kind with no case above; a null argument fails earlier, at the
        // switch, with a NullPointerException.
        return null;
    }
}
