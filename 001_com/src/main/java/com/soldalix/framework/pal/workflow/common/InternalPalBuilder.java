/*
 * Provides the operations of the API class "palBuilder" for creating, loading and listing pals. It
 * also supplies the lookup lists the builder needs: source control repositories, activation keys,
 * test profiles and groups. Each list method returns a DataList whose columns are named in its
 * ApiKeys annotation.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("palBuilder")
public interface InternalPalBuilder
{
    /**
     * Must stay equal to the ApiCriteria literal on getPals.
     */
    @ApiDescription("System table name")
    @ApiSince("11-19-2015")
    public static final String BuilderPals = "BuilderPals";

    /**
     * The group is required and non-empty. getGroups lists the group names associated with this
     * builder.
     */
    @ApiDescription("Returns a SystemDataView that can be used for accessing pals of the enterprise.")
    @ApiSince("11-19-2015")
    @ApiCriteria("BuilderPals")
    public SystemDataView getPals(
        @ApiParam(name="group", required=true, allowEmpty=false)
        String group
        ) throws WorkflowException;

    @ApiDescription("Returns the specified pal.")
    @ApiSince("11-19-2015")
    public InternalDevelopmentPal getPal() throws WorkflowException;

    /**
     * Returns the new pal's ID as a String rather than the pal object.
     */
    @ApiDescription("Creates a new pal and returns it's ID")
    @ApiSince("11-19-2015")
    public String createPal(
        @ApiParam(name="data", required=true, allowEmpty=false)
        Data data
        ) throws WorkflowException;

    /**
     * Unlike createPal, returns a Pal object. The palFile parameter declares no required flag.
     */
    @ApiDescription("Loads the Pal into memory (not connected to persistant storage) for analysis.")
    @ApiSince("11-19-2015")
    public Pal loadPal(
        @ApiParam(name="palFile")
        File palFile
        ) throws WorkflowException;

    @ApiDescription("Returns a list of source control repositories")
    @ApiSince("11-19-2015")
    @ApiKeys(name="sourceList", columnNames="sourceId,name")
    public DataList getSourceControlList() throws WorkflowException;

    @ApiDescription("Returns a list of activation keys")
    @ApiSince("11-19-2015")
    @ApiKeys(name="keys", columnNames="keyId,name")
    public DataList getActivationKeys() throws WorkflowException;

    @ApiDescription("Returns a list of test profiles")
    @ApiSince("04-27-2018")
    @ApiKeys(name="profiles", columnNames="profileId,name,type")
    public DataList getProfiles() throws WorkflowException;

    @ApiDescription("Returns a list of groups associated with this builder instance/profile")
    @ApiSince("04-27-2018")
    @ApiKeys(name="groups", columnNames="name,description")
    public DataList getGroups() throws WorkflowException;

}
