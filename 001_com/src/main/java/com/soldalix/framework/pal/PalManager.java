/*
 * Static lookup of stored PAL records; getPalRecord always throws IllegalStateException naming the
 * requested id.
 */
package com.soldalix.framework.pal;

import com.soldalix.framework.pal.dao.PalRecord;

/**
 * Looks up the stored records of PALs. The builder keeps no PAL records, so every lookup fails.
 */
public class PalManager {

    public static PalRecord getPalRecord(long palId) {
        throw new IllegalStateException("No PAL record for " + palId);
    }
}
