/*
 * Carries a list of ship-to entries with a message and status. Each ShipToObject holds a code, an
 * address and a SPART string, and can split SPART at commas into spartList. equals and hashCode
 * use the code, address and SPART only, so hash sets and list lookups match entries by those three
 * fields.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@Keep
public class ShipToResponseObject implements Serializable {
    private String message;
    private ArrayList<ShipToObject> responseData;
    private String status;

    public String getMessage() {
        return message;
    }

    public ArrayList<ShipToObject> getResponseData() {
        return responseData;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseData(ArrayList<ShipToObject> responseData) {
        this.responseData = responseData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Keep
    public class ShipToObject implements Serializable {
        private String SHIP_TO_ADDRESS;
        private String SHIP_TO_CODE;
        private String SPART;
        /**
         * spartList starts as an empty list rather than null, so getSpartList returns null only
         * after setSpartList has been given null.
         */
        private List<String> spartList = new ArrayList<>();

        public String getSHIP_TO_ADDRESS() {
            return SHIP_TO_ADDRESS;
        }

        public String getSHIP_TO_CODE() {
            return SHIP_TO_CODE;
        }

        public String getSPART() {
            return SPART;
        }

        public List<String> getSpartList() {
            return spartList;
        }

        public void setSHIP_TO_ADDRESS(String SHIP_TO_ADDRESS) {
            this.SHIP_TO_ADDRESS = SHIP_TO_ADDRESS;
        }

        public void setSHIP_TO_CODE(String SHIP_TO_CODE) {
            this.SHIP_TO_CODE = SHIP_TO_CODE;
        }

        public void setSPART(String SPART) {
            this.SPART = SPART;
        }

        public void setSpartList(ArrayList<String> spartList) {
            this.spartList = spartList;
        }

        /**
         * Splits SPART at each comma and drops the whitespace around it, so "10, 20 ,30" gives
         * [10, 20, 30], while spaces at the very start or end of SPART stay. A null or empty SPART
         * leaves spartList unchanged. The Arrays.asList result is fixed-size, so add or remove on
         * the returned list throws UnsupportedOperationException.
         */
        public void setSpartListFromSPART() {
            if (SPART == null || SPART.isEmpty()) {
                return;
            }
            this.spartList = Arrays.asList(SPART.split("\\s*,\\s*"));
        }

        /**
         * Two ship-tos are equal when the server sent the same code, address and divisions.
         */
        @Override
        public boolean equals(Object object) {
            if (!(object instanceof ShipToObject)) {
                return false;
            }
            // spartList is left out of the comparison, so two entries with the same SPART are
            // equal even if only one of them has had spartList split.
            ShipToObject other = (ShipToObject) object;
            return Objects.equals(SHIP_TO_CODE, other.SHIP_TO_CODE) && Objects.equals(SHIP_TO_ADDRESS, other.SHIP_TO_ADDRESS)
                    && Objects.equals(SPART, other.SPART);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal entries get equal
            // hashes. Changing the code, address or SPART of an entry already held in a HashSet or
            // used as a HashMap key leaves it filed under its old hash.
            return Objects.hash(SHIP_TO_CODE, SHIP_TO_ADDRESS, SPART);
        }
    }
}
