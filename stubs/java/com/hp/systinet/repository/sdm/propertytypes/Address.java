/* Stand-in for the HP SOA registry platform (stubs/): a postal address. */
package com.hp.systinet.repository.sdm.propertytypes;

import java.util.ArrayList;
import java.util.List;

public class Address {
    private String city;
    private String country;
    private String postalCode;
    private String stateProvince;
    private List<AddressLine> addressLines = new ArrayList<AddressLine>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public List<AddressLine> getAddressLines() {
        return addressLines;
    }

    public static class AddressLine {
        private final String value;
        private final String useType;

        public AddressLine(String value, String useType) {
            this.value = value;
            this.useType = useType;
        }

        public String getValue() {
            return value;
        }

        public String getUseType() {
            return useType;
        }
    }
}
