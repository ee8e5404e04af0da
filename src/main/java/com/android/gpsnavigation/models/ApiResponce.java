package com.android.gpsnavigation.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the GeoNames searchJSON answer, mapped by Gson from its field names. geonames stays null
 * when the answer has none (e.g. an error status).
 */
public class ApiResponce {

    private ArrayList<Geoname> geonames;

    public List<Geoname> getGeonames() {
        return geonames;
    }

    public static class Geoname {
        private String name;
        private String toponymName;
        private String lat;
        private String lng;
        private String countryCode;
        private String countryName;
        private String adminName1;
        private String fclName;

        public String getName() {
            return name;
        }

        public String getToponymName() {
            return toponymName;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getAdminName1() {
            return adminName1;
        }

        public String getFclName() {
            return fclName;
        }
    }
}
