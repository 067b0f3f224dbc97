package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.workflow.common.WorkflowResponse;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

/**
 * This class is used to report the response object name
 * for workflow return types.
 */
public class ResponseTypeInfo extends SimpleTypeInfo
{
	public ResponseTypeInfo(Class type)
	{
		super(type);
	}

    /**
     * WorkflowReturn is reported under the WorkflowResponse name; every other type keeps the
     * SimpleTypeInfo naming.
     */
    public String getName()
    {
    	if (getType() == WorkflowReturn.class)
    		return WorkflowResponse.class.getSimpleName();
    	else
    		return super.getName();
    }
}
