package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.CommonEmail;

/**
 * Used by partners with a web interface to send email messages. When the slice  specifies the email type, it expects an Email object to be returned by the workflow.
 *
 *
 */
@ApiClass("email")
public interface Email extends CommonEmail  {
    /**
     * {@inheritDoc}
     */
    @Override
    @ApiDescription(value = "Returns a description of this object.")
    @ApiSince("10-21-2010")
    public java.lang.String toString();
}
