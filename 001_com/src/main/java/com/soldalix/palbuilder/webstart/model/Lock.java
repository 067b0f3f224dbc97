/*
 * Holds the lock and last-edit state of one item and converts it to and from a single encoded
 * header string. asHeader writes five comma-separated fields and fromHeader reads them back in the
 * same order, so the two must change together.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.util.Date;

public class Lock {

    private String lockUser; // locking user name
    private Date lockDate; // lock date
    private String lastEditUser; // last modified user name
    private Date lastEditDate; // last modified date
    /**
     * Whether the lock was granted; written as true or false in the header.
     */
    private boolean granted;

    
    /**
     * Writes lockUser, lockDate millis, lastEditUser, lastEditDate millis and granted, with null
     * users as empty text and null dates as -1. For example: lock user "u1", no lock date, no last
     * editor, last edit at 1000 ms, granted true gives "u1,-1,,1000,true" before encoding.
     */
    public String asHeader() {
        StringBuffer res = new StringBuffer();
        res.append(null == lockUser ? "" : lockUser); //$NON-NLS-1$
        res.append(","); //$NON-NLS-1$
        res.append(null == lockDate ? "-1" : lockDate.getTime()); //$NON-NLS-1$
        res.append(","); //$NON-NLS-1$
        res.append(null == lastEditUser ? "" : lastEditUser); //$NON-NLS-1$
        res.append(","); //$NON-NLS-1$
        res.append(null == lastEditDate ? "-1" : lastEditDate.getTime()); //$NON-NLS-1$
        res.append(","); //$NON-NLS-1$
        res.append(granted);
        return PalbuilderUtil.encodeString(res.toString());
    }

    /**
     * Returns null for a null header or one that does not split into exactly five parts, which
     * also happens when a user name contains a comma. A -1 date becomes null again, but an empty
     * user comes back as the empty string, not null; a non-numeric date field throws
     * NumberFormatException.
     */
    public static Lock fromHeader(String header) {
        if (null == header) {
            return null;
        }
        Lock lock = new Lock();
        String value = PalbuilderUtil.decodeString(header);
        String[] infoParts = value.split("\\,"); //$NON-NLS-1$
        if (infoParts.length != 5) {
            return null;
        }
        lock.setLockUser(infoParts[0]);
        long l = Long.parseLong(infoParts[1]);
        lock.setLockDate(-1 == l ? null : new Date(l));
        lock.setLastEditUser(infoParts[2]);
        l = Long.parseLong(infoParts[3]);
        lock.setLastEditDate(-1 == l ? null : new Date(l));
        lock.setGranted(Boolean.parseBoolean(infoParts[4]));
        return lock;
    }

    public Date getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(Date lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    public String getLastEditUser() {
        return lastEditUser;
    }

    public void setLastEditUser(String lastEditUser) {
        this.lastEditUser = lastEditUser;
    }

    public Date getLockDate() {
        return lockDate;
    }

    public void setLockDate(Date lockDate) {
        this.lockDate = lockDate;
    }

    public String getLockUser() {
        return lockUser;
    }

    public void setLockUser(String lockUser) {
        this.lockUser = lockUser;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
