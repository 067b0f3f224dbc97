/*
 * Declares a REST resource at path cpuservice with one POST operation, runWorkflow. It takes
 * action and workflow from request parameters and a ServiceRequest from the body, and returns a
 * ServiceResponse.
 */
package com.cp.webservice;

import com.veldalor.restservice.HttpMethodType;
import com.veldalor.restservice.Method;
import com.veldalor.restservice.Parameter;
import com.veldalor.restservice.ParameterSourceType;
import com.veldalor.restservice.Resource;

@Resource(path="cpuservice", description="User rest service")
public interface UserService {

	/**
	 * Only action is required, so a caller may leave out workflow and the body request.
	 */
	@Method(path="runWorkflow", type=HttpMethodType.POST, description="Run the default user workflow.", 
			sample= "runUserWorkflow.xml")
	public ServiceResponse runWorkflow(
			@Parameter(name="action", required=true, description="action",
				createFrom=ParameterSourceType.PARAMETER) String action,			
			@Parameter(name="workflow", required=false, description="workflow",
				createFrom=ParameterSourceType.PARAMETER) String workflow, 
			@Parameter(name="request", required=false, description="service request object",
				createFrom=ParameterSourceType.BODY) ServiceRequest request);

}
