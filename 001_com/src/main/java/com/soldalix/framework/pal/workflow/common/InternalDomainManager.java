/*
 * Declares the administration of an enterprise's domains and web aliases, marked with ApiSystem
 * and published under the API name in its ApiClass annotation. Three views are each tied by
 * ApiCriteria to one of the table-name constants. Domains are added by name, with isDomainUnique
 * available as a check beforehand. After that, domains are addressed by an id that the DOMAIN
 * validator checks. Aliases are created from a name, a domain and a host, and then addressed by an
 * id that the ALIAS validator checks. addGlobalDomain skips the exclusivity check and depends on
 * isGlobalEnabled being true.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * 
 * This Pal allows administration of domains and aliases.
 * 
 * 
 */
@ApiSystem ()
@ApiClass ( "domainManager" )
public interface InternalDomainManager
	{
	// The ApiCriteria annotation on getDomains names this constant.
	@ApiDescription ( "System table name" )	
	@ApiSince ( "03-02-2010" )
	public static final String Domains = "Domains";

	// The ApiCriteria annotation on getWebPals names this constant.
	@ApiDescription ( "System table name" )	
	@ApiSince ( "03-02-2010" )
	public static final String WebPals = "WebPals";

	// The ApiCriteria annotation on getWebAliases names this constant.
	@ApiDescription ( "System table name" )	
	@ApiSince ( "03-02-2010" )
	public static final String WebAliases = "WebAliases";

	@Override
	@ApiDescription ( "Returns a description of this object." )
	@ApiSince ( "03-02-2010" )
	public String toString ();

	@ApiDescription ( "Returns a list of domains for this enterprise." )
	@ApiSince ( "03-02-2010" )
	@ApiCriteria ( Domains )
	public SystemDataView getDomains ()	throws WorkflowException;

	@ApiDescription ( "Returns a list of deployed web pals for this enterprise." )
	@ApiSince ( "03-02-2010" )
	@ApiCriteria ( WebPals )
	public SystemDataView getWebPals () throws WorkflowException;

	@ApiDescription ( "Returns a list of web aliases for this enterprise." )
	@ApiSince ( "03-02-2010" )
	@ApiCriteria ( WebAliases )
	public SystemDataView getWebAliases () throws WorkflowException;

	// The 255 maximum matches addDomain and addGlobalDomain, so a name checked here also fits
	// their limit.
	@ApiDescription ( "Returns true if the domain is unique." )
	@ApiSince ( "03-02-2010" )
	public boolean isDomainUnique (
		@ApiParam ( name="domainName", description="domain name", required=true, allowEmpty=false,  max=255 ) String domainName )	throws WorkflowException;

	@ApiDescription ( "Creates a new domain. domainName must be valid according to the RFC specification and the TLD must be registered on this cloud." )
	@ApiSince ( "09-22-2015" )
	public boolean addDomain  (
		@ApiParam ( name="domainName", description="domain name", required=true, allowEmpty=false, max=255 ) String domainName )
		throws WorkflowException;

	// The id is checked by the DOMAIN validator with silent=false. The active flag has no required
	// attribute, but as a primitive boolean it cannot be null.
	@ApiDescription ( "Sets the active flag for the specified domain." )
	@ApiSince ( "04-05-2010" )
	public boolean setDomainActive (
		@ApiParam ( name="id", required=true, allowEmpty=false, validator=ValidatorType.DOMAIN, silent=false ) String id,
		@ApiParam ( name="active" ) boolean active ) throws WorkflowException;

	// The boolean result reports the outcome separately from WorkflowException.
	@ApiDescription ( "Deletes the specified domain." )
	@ApiSince ( "04-05-2010" )
	public boolean deleteDomain (
		@ApiParam ( name="id", required=true, allowEmpty=false, validator=ValidatorType.DOMAIN, silent=false ) String id )
		throws WorkflowException;

	// ApiParams lists id as this method's parameter name at the API level, and the same listing
	// appears on deleteWebAlias.
	@ApiDescription ( "Returns the alias with the given id." )
	@ApiSince ( "03-02-2010" )
	@ApiParams ( "id" )
	public InternalWebAlias getWebAlias (
		@ApiParam ( name="id", required=true, allowEmpty=false, validator=ValidatorType.ALIAS, silent=false ) String id )
		throws WorkflowException;

	@ApiDescription ( "Deletes the alias with the given id." )
	@ApiSince ( "03-02-2010" )
	@ApiParams ( "id" )
	public void deleteWebAlias (
		@ApiParam ( name="id", required=true, allowEmpty=false, validator=ValidatorType.ALIAS, silent=false ) String id )
		throws WorkflowException;

	// aliasCname is declared without required or allowEmpty because a blank value is meaningful
	// here, while aliasDomain and host must be non-empty. All three share the 255 maximum.
	@ApiDescription ( "Creates an alias for the specified host." )
	@ApiSince ( "03-02-2010" )
	public InternalWebAlias createWebAlias (
		@ApiParam ( name="aliasCname", description="aliasCname, for example * or cname or blank for root", max=255 ) String aliasCname,
		@ApiParam ( name="aliasDomain", description="aliasDomain, for example mysite.com", required=true, allowEmpty=false, max=255 ) String aliasDomain,
		@ApiParam ( name="host", description="host of the alias, for example www.actualsite.com", required=true, allowEmpty=false, max=255 ) String host )
		throws WorkflowException;
	
	// The parameter is declared exactly as in addDomain, so the two calls differ only in whether
	// exclusivity is checked.
	@ApiDescription ( "Creates a new domain without checking for exclusivity.  The cloud must enable multiple enterprises to register the same domain." )
	@ApiSince ( "01-27-2021" )
	public boolean addGlobalDomain (
		@ApiParam ( name="domainName", description="domain name", required=true, allowEmpty=false, max=255 ) String domainName )
		throws WorkflowException;
	
	// Apart from toString, this is the only method here that cannot throw WorkflowException, so it
	// can serve as a plain guard before addGlobalDomain.
	@ApiDescription ( "Returns true if this cloud permits global domains." )
	@ApiSince ( "01-27-2021" )
	public boolean isGlobalEnabled ();
	}
