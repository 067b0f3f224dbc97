/*
 * Holder of a PAL's guid, enterprise id and enterprise name. Nothing in the class sets these
 * fields, so a new instance gives null, 0 and null.
 */
package com.soldalix.framework.pal.dao;

/**
 * The stored record of a PAL: its guid and the enterprise it belongs to.
 */
public class PalRecord {
    private String guid;
    private long enterpriseId;
    private String enterpriseName;

    public String getGuid() {
        return guid;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }
}
