/*
 * Declares the API contract for a validation result: a validity flag, one generic error string,
 * per-field error Data and the page that holds invalid data. Setters let a result be filled in or
 * changed after it is created.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("validityCheck")
public interface ValidityCheck {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("08-04-2012")
    public String toString();

    @ApiDescription("Returns true if the data passes validation.")
    @ApiSince("08-04-2012")
    public boolean isValid();

    /**
     * A field's error is stored under its column name plus "Error", so the message for FirstName
     * is read from the key FirstNameError.
     */
    @ApiDescription("If validation fails, this returns the data along with the reason for failed validation.  For example, if a column name is FirstName and it fails validation there will be an error message with key FirstNameError.")
    @ApiSince("08-04-2012")
    public Data getErrors();

    /**
     * Holds one generic message, kept apart from the per-field entries that getErrors returns.
     */
    @ApiDescription("Returns the generic error, if any.")
    @ApiSince("11-01-2012")
    public String getError();

    @ApiDescription("When used with SmartDocuments, this returns the page number containing invalid data.")
    @ApiSince("11-01-2012")
    public int getPage();

    /**
     * The flag and the two error setters are separate calls, so a caller that records errors sets
     * the validity flag as its own step.
     */
    @ApiDescription("Sets valid")
    @ApiSince("04-15-2020")
    public void setValid(@ApiParam(name = "valid", required = true, allowEmpty = false) boolean valid);

    @ApiDescription("Sets the main error")
    @ApiSince("04-15-2020")
    public void setError(@ApiParam(name = "error", required = true, allowEmpty = false) String error);

    @ApiDescription("Sets errors if any")
    @ApiSince("04-15-2020")
    public void setErrors(@ApiParam(name = "errorData", required = true, allowEmpty = false) Data errorData);
    
}
