package com.veldalor.restservice;

import com.veldalor.NameValue;
import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;

import java.util.List;

/**
 * Console pal rest service.
 *
 */
@Resource(path = "console", description = "Console rest service")
public interface ConsoleResource {
    
    /**
     * Runs the web service workflow from a console pal.
     * Returns the data collected from the console.
     *
     * @param consolePalId String
     * @param content ConsoleContent object
     * @return  List of NameValue
     */
    @Method(path = "*/run", type = HttpMethodType.POST, description = "Run the console web service workflow from the console pal specified by palId", sample = "runConsoleWebServiceWorkflow.xml", genericClass = NameValue.class)
    public List<NameValue> runConsoleWebServiceWorkflow(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId,
                                                        @Parameter(name = "content", createFrom = ParameterSourceType.BODY, description = "Console content") ConsoleContent content);

    
    /**
     * Runs the web service workflow from a console pal.
     * Returns the result of the console workflow.
     *
     * @param consolePalId String
     * @param content ConsoleContent object
     * @return  ConsoleResult
     */
    @Method(path = "*/runWorkflow", type = HttpMethodType.POST, description = "Run the console web service workflow from the console pal specified by palId", sample = "runConsoleWorkflow.xml")
    public ConsoleResult runWorkflow(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId,
                @Parameter(name = "content", createFrom = ParameterSourceType.BODY, description = "Console content") ConsoleContent content);

    /**
     * Runs the web service workflow from a console pal.
     *
     * @param consolePalId String
     */
    @Method(path = "*/executeWorkflow", type = HttpMethodType.POST, description = "Run the console web service workflow from the console pal specified by palId", sample = "executeConsoleWorkflow.xml")
    public void executeWorkflow(@Parameter(name = "palId", createFrom = ParameterSourceType.BODYPATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId);

    /**
     * Creates a single use token for the specified console pal.
     *
     * @param consolePalId String
     * @param userSSO String
     * @param useEnterpriseProfile boolean
     * @param action String
     * @return  token
     */
    @Method(path = "*/token", type = HttpMethodType.POST, description = "Creates a single use token for the specified console pal", sample = "createSingleUseConsoleToken.xml")
    public String createSingleUseConsoleToken(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId,
                                              @Parameter(name = "ssoId", required = true, description = "SSO") String userSSO,
                                              @Parameter(name = "useEnterpriseProfile", required = true, description = "If true use enterprise profile, if false use personal profile") boolean useEnterpriseProfile,
                                              @Parameter(name = "action", required = true, description = "action to run when accessing console pal from token") String action );
    
    /**
     * Grants access to a console pal to a user.
     *
     * @param consolePalId String
     * @param userSSO String
     * @param useEnterpriseProfile boolean
     * @return true if successful
     */
    @Method(path = "*/grantConsolePalAccess", type = HttpMethodType.POST, description = "Grants access to the specified console pal", sample = "grantConsolePalAccess.xml")
    public boolean grantConsolePalAccess(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId,
                                              @Parameter(name = "ssoId", required = true, description = "SSO") String userSSO,
                                              @Parameter(name = "useEnterpriseProfile", required = true, description = "If true use enterprise profile, if false use personal profile") boolean useEnterpriseProfile );
    
    /**
     * Removes access to a console pal from a user.
     *
     * @param consolePalId String
     * @param userSSO String
     * @param useEnterpriseProfile boolean
     * @return true if successful
     */
    @Method(path = "*/deleteConsolePalAccess", type = HttpMethodType.POST, description = "Removes access to the specified console pal", sample = "deleteConsolePalAccess.xml")
    public boolean deleteConsolePalAccess(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Console Pal ID") String consolePalId,
                                              @Parameter(name = "ssoId", required = true, description = "SSO") String userSSO,
                                              @Parameter(name = "useEnterpriseProfile", required = true, description = "If true use enterprise profile, if false use personal profile") boolean useEnterpriseProfile );


    /**
     * Returns a list of Console Pals that the user can access.
     *
     * @param searchTerms optional search parameters
     * @return List of PalInfo
     */
    @Method(path = "consolePalList", type = HttpMethodType.GET, description = "Retrieves a list of console pals", sample = "getConsolePalList.xml", genericClass = PalInfo.class)
    public List<PalInfo> getConsolePalList(@Parameter(name = "search", createFrom = ParameterSourceType.HEADER, description = "Optional PalSearch object (created from headers map).") PalSearch searchTerms);
}
