/*
 * Declares a key-based lock service reached as lockManager. A caller claims an object key for a
 * session key until an expiry time, can ask who holds a key and until when, and can release it.
 * Locks lapse on their own at expiry, which is capped at one hour, so a holder that never releases
 * does not keep the key past that point. Both keys are limited to 128 characters.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value="lockManager", description="Provides a locking mechanism.")
public interface LockManager {

	@ApiDescription(value="Returns a description of this object.")
	@ApiSince(value="11-10-2015")
	public String toString();
	
	/**
	 * The boolean reports whether the lock was set. expires is an absolute date, not a duration: a
	 * ten-minute lock is passed as now plus ten minutes. Anything more than an hour ahead exceeds
	 * the stated maximum.
	 */
	@ApiDescription(value="Sets a self expiring lock for the given key.  The lock will expire as of the date/time indicated."+
	                      "  Maximum lock time is 1 hour.")
	@ApiSince(value="11-10-2015")
	public boolean createLock(
			@ApiParam(name="objectKey",required=true,allowEmpty=false,max=128)
			String key,
			@ApiParam(name="sessionKey",required=true,allowEmpty=false,max=128)
			String sessionKey,
			@ApiParam(name="expires",required=true,allowEmpty=false)
			Date expires)
			throws WorkflowException;

	/**
	 * With sessionKey empty it reports the lock's expiry whoever holds it. With a sessionKey it
	 * reports an expiry only to that holder, so getting no date can also mean the lock belongs to
	 * another session.
	 */
	@ApiDescription(value="Returns the expiration, if any, for the specified objectKey.  If sessionKey is provided, " +
			              "this returns the expire datetime only if the sessionKey has the lock.")
	@ApiSince(value="11-10-2015")
	public Date getExpire(
			@ApiParam(name="objectKey",required=true,allowEmpty=false,max=128)
			String key,
			@ApiParam(name="sessionKey",required=false,allowEmpty=true,max=128)
			String sessionKey)
			throws WorkflowException;
	
	/**
	 * Tells a caller which session holds an object key. Use it together with hasLock, which gives
	 * only a yes or no for one session.
	 */
	@ApiDescription(value="Returns the session key, if any, for the specified objectKey.")
	@ApiSince(value="11-10-2015")
	public String getSessionKey(
			@ApiParam(name="objectKey",required=true,allowEmpty=false,max=128)
			String key)
			throws WorkflowException;

	@ApiDescription(value="Returns true if the specified sessionKey has a lock on the objectKey.  If sessionKey is provided, "+
			              "this returns the expire datetime only if the sessionKey has the lock.")
	@ApiSince(value="11-10-2015")
	public boolean hasLock(
			@ApiParam(name="objectKey",required=true,allowEmpty=false,max=128)
			String key,
			@ApiParam(name="sessionKey",required=false,allowEmpty=true,max=128)
			String sessionKey)
			throws WorkflowException;

	/**
	 * Takes only the object key and no session key, so it releases the lock whichever session
	 * holds it.
	 */
	@ApiDescription(value="Deletes the specified lock")
	@ApiSince(value="11-10-2015")
	public void deleteLock(
			@ApiParam(name="objectKey",required=true,allowEmpty=false,max=128)
			String key)
			throws WorkflowException;
	
}
