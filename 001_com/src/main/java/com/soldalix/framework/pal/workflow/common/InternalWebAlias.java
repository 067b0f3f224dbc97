package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;

/**
 * A web alias exposed to workflows as "alias" and marked as a system class. The full alias splits
 * into a cname and a domain: for '*.something.com', getCname() gives '*' and getDomain() gives
 * 'something.com'. update() takes the same split. aliasCname is optional and empty means the root
 * domain. aliasDomain and host are required and must not be empty. All three are limited to 255
 * characters. The host is the web pal the alias points to, and the redirect flag is read and set
 * on its own.
 */
@ApiClass("alias")
@ApiSystem
public interface InternalWebAlias {

    /**
     * Returns the ID of this alias
     */
    @ApiDescription("Returns the ID of this alias")
    @ApiSince("03-02-2010")
    public String getId();

    /**
     * Returns the alias of this Alias.
     */
    @ApiDescription("Returns the alias of this Alias.")
    @ApiSince("03-02-2010")
    public String getAlias();

    /**
     * Returns the host of this Alias (the web pal the alias points to).
     */
    @ApiDescription("Returns the host of this Alias (the web pal the alias points to).")
    @ApiSince("03-02-2010")
    public String getHost();

    /**
     * Returns the cname of this Alias. If the alias is '*.something.com', this returns '*'.
     */
    @ApiDescription("Returns the cname of this Alias.  If the alias is '*.something.com', this returns '*'.")
    @ApiSince("03-29-2010")
    public String getCname();

    /**
     * Returns the domain of this Alias. If the alias is '*.something.com', this returns
     * 'something.com'.
     *
     * @return something.com
     */
    @ApiDescription("Returns the domain of this Alias.  If the alias is '*.something.com', this returns 'something.com'.")
    @ApiSince("03-29-2010")
    public String getDomain();

    /**
     * Returns true if this is a redirect.
     */
    @ApiDescription("Returns true if this is a redirect.")
    @ApiSince("04-13-2020")
    public boolean isRedirect();

    /**
     * Sets redirect.
     *
     * @param redirect
     */
    @ApiDescription("Sets redirect.")
    @ApiSince("04-13-2020")
    public void setRedirect(@ApiParam(name = "redirect", required = true, allowEmpty = false) boolean redirect) throws WorkflowException;

    /**
     * Updates the alias.
     *
     * @param aliasCname
     * @param aliasDomain
     * @param host
     * @throws WorkflowException
     */
    @ApiDescription("Updates the alias.")
    @ApiSince("03-29-2010")
    public boolean update(
            @ApiParam(name = "aliasCname",
                    description = "aliasCname, for example * or cname or empty for root",
                    max = 255
            )
            String aliasCname,
            @ApiParam(name = "aliasDomain",
                    description = "aliasDomain, for example mysite.com",
                    required = true, allowEmpty = false,
                    max = 255
            )
            String aliasDomain,
            @ApiParam(name = "host",
                    description = "host of the alias, for example www.actualsite.com",
                    required = true, allowEmpty = false,
                    max = 255
            )
            String host
    ) throws WorkflowException;

}
