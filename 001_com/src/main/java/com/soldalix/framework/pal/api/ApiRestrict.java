package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>provides the transaction that is the preceding workflow on the content tree view.</p>
 * <p>ex. The case edit must have a view get transaction that has the same id 
 * <pre>
 * @ApiRestrict("cx.V1.crr.carce.get_payment")
 * public XDocument crr_carce_payment_edit(@ApiParam("website") String website,...{
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiRestrict {
	
	/**
	 * the id of the preceding workflow.
	 */
	String value();
}
