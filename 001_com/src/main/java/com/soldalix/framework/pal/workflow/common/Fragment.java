/*
 * Declares a named, typed fragment that can be renamed and rendered to a file or to an image from
 * its current state. It extends DataResponse and is tagged frag.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("frag")
public interface Fragment extends DataResponse {
    
    /**
     * As an interface field this is implicitly public static final. Its comma-separated list
     * matches the values that getType is described as returning.
     */
    public static final String FragmentTypes = "common,web,console,transaction,export,store,service,document,runtime,head";

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();

    @ApiDescription("Returns the name of the fragment.")
    @ApiSince("05-31-07")
    public String getName();

    @ApiDescription("Changes the name of this fragment to the specified name.")
    @ApiSince("11-30-07") 
    @ApiParams("name")
    public void setName(String name) throws WorkflowException;
    
    @ApiDescription("Returns the type of fragment: common,web,console,transaction,export,store,service,document,runtime,head")
    @ApiSince("08-23-2010")
    public String getType() throws WorkflowException;

    /**
     * The filename is required and must not be empty. The output reflects the fragment's state at
     * the time of the call.
     */
    @ApiDescription("Renders this fragment into file using current fragment's state") 
    @ApiSince("08-17-2011")
    public File toFile(@ApiParam(name="filename", description="file name", required = true, allowEmpty = false) String filename) throws WorkflowException;

    /**
     * ApiParam caps both width and height at 5120. The supported formats are PNG, JPG, GIF and
     * TIFF.
     */
    @ApiDescription("Renders this fragment into an image file using current fragment's state.  Supports PNG, JPG, GIF, and TIFF.")
    @ApiSince("05-11-2018")
    public ImageFile toImage(@ApiParam(name="filename", description="file name", required = true, allowEmpty = false) String filename, @ApiParam(name="width", required=true, description="image width", max=5120) int width, @ApiParam(name="height", required=true, description="image height", max=5120) int height) throws WorkflowException;

}
