package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;

/**
 * This interface controls all access to the profile.
 */
@ApiClass("internalProfile")
public interface InternalProfileInfo extends ProfileInfo {

	
}
