/*
 * Specializes the bean data source for repository artifacts. Row IDs come only from an artifact's
 * UUID. Column values are read with the cardinality that the SDM helper reports for each property
 * name.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.DataSourceException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This bean datasource extends {@link AbstractBeanDataSource} for SDM purposes.
 * <ol>
 * <li>sets the ID attribute term from _uuid</li>
 * <li>allows for auto setting of bean properties it in response</li>
 * </ol>
 * 
 */
public abstract class AbstractArtifactBaseBeanDataSource extends AbstractBeanDataSource {

    /**
     * This subclass has its own injected helper because the base class keeps its helper private.
     */
    @Autowired
    SdmCoreHelper sdmCoreHelper;

    /**
     * Unlike the base version, this accepts no plain strings or beans with an ID property:
     * anything that is not an ArtifactBase raises a DataSourceException.
     */
    protected Object getBeanid(Object bean) {
        if (!(bean instanceof ArtifactBase)) {
            throw new DataSourceException("bean.artifactBase.wrongTypeOfBean");
        }
        return ((ArtifactBase) bean).get_uuid().toString();
    }

    protected void propagateProperties(Map<String, Object> row, Object bean) {
        Column[] columns = this.getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                String propertyName = columns[i].getName();
                PropertyDescriptor propDesc = this.sdmCoreHelper.getPropertyDescriptor(propertyName);
                Object value = null;
                // For a property with multiple cardinality, the value is read from the bean
                // property named with a "Group" suffix but stored under the plain column name. For
                // example, column "x" reads bean.xGroup into row key "x". Names without a
                // descriptor are read directly.
                if (propDesc != null && propDesc.getPropertyCardinality().isMultiple()) {
                    value = this.getNestedProperty(bean, propertyName + "Group");
                } else {
                    value = this.getNestedProperty(bean, propertyName);
                }
                row.put(propertyName, value);
            }
        }
    }
}
