/*
 * Pairs a domain selection type with an optional value string; the no-argument constructor selects
 * all and leaves the value null.
 */
package com.hp.systinet.sc.datasource.impl.dql.value;

public class DomainDqlValue {

    public enum DOMAIN_TYPE {

        current, all, domain

    }

    private String value;
    private DOMAIN_TYPE type;

    public DomainDqlValue() {
        type = DOMAIN_TYPE.all;
    }

    public DomainDqlValue(DOMAIN_TYPE type, String value) {
        this.type = type;
        // A value passed with current or all is dropped, so value stays null unless setValue is
        // called later.
        if (type == DOMAIN_TYPE.domain) {
            this.value = value;
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DOMAIN_TYPE getType() {
        return type;
    }

    public void setType(DOMAIN_TYPE type) {
        this.type = type;
    }

}
