/*
 * Creates, fetches, deletes and lists smart docs at two access levels, Pal and Private. The three
 * string constants name system tables. Each listing method is tied to one of them by its
 * ApiCriteria annotation: getSmartDocs to SmartDocs, which spans both levels, getPalSmartDocs to
 * PalSmartDocs, and getPrivateSmartDocs to PrivateSmartDocs. Single docs are addressed by id, and
 * private docs can also be removed in bulk for a profile.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value="smartDocManager", description="Provides functionality for working with SmartDocs.")
public interface SmartDocManager
{
    /**
     * Each constant's value equals its own name and serves as an ApiCriteria argument below.
     * Changing a value therefore changes the criteria its listing method is annotated with.
     */
    @ApiDescription(value="System table name")
    @ApiSince(value="06-28-2012")
    public static final String PalSmartDocs = "PalSmartDocs";
    
    @ApiDescription(value="System table name")
    @ApiSince(value="06-28-2012")
    public static final String PrivateSmartDocs = "PrivateSmartDocs";

    @ApiDescription(value="System table name")
    @ApiSince(value="06-28-2012")
    public static final String SmartDocs = "SmartDocs";
    
    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="06-28-2012")
    public String toString();
    
    @ApiDescription(value="Returns the specified smart doc.")
    @ApiSince(value="06-28-2012")
    public SmartDoc getSmartDoc(@ApiParam(name="id",required=true,allowEmpty=false) String id) throws WorkflowException;
    
    @ApiDescription(value="Deletes the specified smart doc.")
    @ApiSince(value="06-28-2012")
    public void deleteSmartDoc(@ApiParam(name="id",required=true,allowEmpty=false) String id) throws WorkflowException;
    
    /**
     * profileId goes through the PROFILE validator. Unlike id in the single-doc methods, it is not
     * marked allowEmpty=false. The method returns an int rather than void.
     */
    @ApiDescription(value="Deletes all smart docs associated with the given profile.")
    @ApiSince(value="06-28-2012")
    public int deletePrivateSmartDocs(@ApiParam(name="profileId",required=true,validator=ValidatorType.PROFILE) String profileId) throws WorkflowException;
    
    /**
     * Both create methods put identical limits on name, description and category: required,
     * non-empty, at most 80 characters. Choosing between them therefore sets only the access
     * level. That level decides whether the new doc later shows in getPalSmartDocs or in
     * getPrivateSmartDocs.
     */
    @ApiDescription(value="Creates a smart doc that is accessible to the Pal and the active user's profile.")
    @ApiSince(value="06-28-2012")
    public SmartDoc createPrivateSmartDoc(@ApiParam(name="name",required=true,allowEmpty=false,max=80) String name,
                                          @ApiParam(name="description",required=true,allowEmpty=false,max=80) String description,
                                          @ApiParam(name="category",required=true,allowEmpty=false,max=80) String category) throws WorkflowException;
    
    @ApiDescription(value="Creates a smart doc that is accessible to the Pal.")
    @ApiSince(value="06-28-2012")
    public SmartDoc createPalSmartDoc(@ApiParam(name="name",required=true,allowEmpty=false,max=80) String name,
                                      @ApiParam(name="description",required=true,allowEmpty=false,max=80) String description,
                                      @ApiParam(name="category",required=true,allowEmpty=false,max=80) String category) throws WorkflowException;
    
    /**
     * This view is not limited by access level, so its rows cover those of both narrower views
     * below.
     */
    @ApiDescription(value="Returns a view of smart docs associated with this Pal regardless of access level.")
    @ApiSince(value="06-28-2012")
    @ApiCriteria(SmartDocManager.SmartDocs)
    public SystemDataView getSmartDocs() throws WorkflowException;
    
    @ApiDescription(value="Returns a view of smart docs associated with this Pal with access level=Pal.")
    @ApiSince(value="06-28-2012")
    @ApiCriteria(SmartDocManager.PalSmartDocs)
    public SystemDataView getPalSmartDocs() throws WorkflowException;
    
    @ApiDescription(value="Returns a view of smart docs associated with this Pal with access level=Private.")
    @ApiSince(value="06-28-2012")
    @ApiCriteria(SmartDocManager.PrivateSmartDocs)
    public SystemDataView getPrivateSmartDocs() throws WorkflowException;
}
