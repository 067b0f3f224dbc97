/*
 * Declares operations on the module pals attached to a pal: list them, enable or disable one,
 * remove one, and read one module's configuration either as a DataList of rows or as a single
 * Data. Every palId argument is declared required, non-empty and checked with the PAL validator
 * type. The @ApiKeys annotations name the columns of the returned lists. Rows from list carry
 * palId, enabled, module, parentId, parentName and chain. Config rows carry feature, menu,
 * section, action, label, workflow and target.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("modules")
public interface Modules {

	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-03-2019")
	public String toString();
	
	@ApiDescription("Removes the module.")
	@ApiSince("07-03-2019")
	public void remove(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId) throws WorkflowException;
	
	@ApiDescription("Enables or disables the module.")
	@ApiSince("07-03-2019")
	public void setEnabled(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId, @ApiParam(name="enabled", required=true, allowEmpty=false) boolean enabled) throws WorkflowException;
	
	@ApiDescription("Returns the module pals associated with this pal.")
	@ApiSince("07-03-2019")
	@ApiKeys(name="pals", columnNames="palId,enabled,module,parentId,parentName,chain")
	public DataList list() throws WorkflowException;
	
	@ApiDescription("Returns the configuration data list for the specified pal.")
	@ApiSince("07-03-2019")
	@ApiKeys(name="config", columnNames="feature,menu,section,action,label,workflow,target")
	public DataList getConfigList(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId) throws WorkflowException;
	
	@ApiDescription("Returns the configuration data for the specified pal.")
	@ApiSince("07-03-2019")
	public Data getConfigData(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId) throws WorkflowException;
	
}
