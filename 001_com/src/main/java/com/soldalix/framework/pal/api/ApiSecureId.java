package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>marks the parameter as a secured id. The same value that was previously returned from the transaction must be supplied for all transactions after the first transaction.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSecureId {

}
