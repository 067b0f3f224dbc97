package com.veldalor.restservice;

/**
 *  Possible sources for creation of parameter from.
 *
 */
public enum ParameterSourceType {

    /**
     * Among these resources, only ConsoleResource.executeWorkflow uses BODYPATH.
     */
    HEADER, PARAMETER, PATH, BODY, BODYPATH
}
