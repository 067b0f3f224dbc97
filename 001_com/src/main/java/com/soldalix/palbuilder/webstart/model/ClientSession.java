package com.soldalix.palbuilder.webstart.model;

import com.veldalor.NameValue;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.TeamInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PlatformMetadata;
import com.veldalor.palbuilder.SSO;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents all the information required for managing a client
 * session
 * 
 */

public class ClientSession
{
    /**
     * pal is the working Pal. parent is set only for a shadow session, and having it set is all
     * that makes isShadow return true.
     */
    private Pal pal;
    private Pal parent;
    private Lock lock;
    private RepositoryPayload repositoryPayload;
    private boolean repository;
    private boolean internal;
    private boolean dirty;
    private String localGUID;
    private boolean sourceEnabled;
    private String lastSourceComment;
    private int permissions;
    private List<ShadowInfo> shadowInfos = new ArrayList<ShadowInfo>();
    private List<TeamInfo> teamInfos = new ArrayList<TeamInfo>();
    private boolean hasRepoUserWorkflow;
    private boolean hasRepoConsoleWorkflow;
    private boolean hasRepoWebWorkflow;
    /**
     * Transient fields are not carried over if the session is serialized, so the list fields among
     * them can be null afterwards. The five type lists are recreated by their getters for that
     * case. The other transient lists have no default and may be null.
     */
    private transient Session tunnelSession;
    private transient Session webServiceSession;
    private transient List<SSO> ssoList;
    private transient List<SSO> userSsoList;
    private transient List<ProfileInfo> profileList;
    private String palGUID;
    private String parentId;
    private String lastWorkflowAction;
    private String lastTestProfile;
    private String palId;
    private String environment;
    private PlatformMetadata platformMetadata;
    /**
     * saveBackends fills this list and restoreBackends empties it. A second restore without a new
     * save does nothing.
     */
    private List<Backend> backendMaps = new ArrayList<Backend>();
    private transient List<PalInfoEx> dependencies;
    private transient List<String> installTypes = new ArrayList<String>();
    private transient List<String> upgradeTypes = new ArrayList<String>();
    private transient List<String> audienceTypes = new ArrayList<String>();
    private transient List<String> categories = new ArrayList<String>();
    private transient List<String> industries = new ArrayList<String>();
    private transient String enterpriseName;
    private transient String branchName;
    private transient String profileEnterpriseName;
    private transient List<NameValue> chains;
    private boolean isModulePal;
    private boolean isActiveModule;
    private String [] moduleOptions;


    /**
     * Construct a ClientSession object
     */
    ClientSession()
    {
        // Created up front so getRepositoryPayload and clearRepositoryPayload have a payload until
        // a caller sets one to null. The constructor is package-private, so sessions are only
        // built within this package.
        repositoryPayload = new RepositoryPayload();
    }


    /**
     * Answer the <code>Lock</code> object associated with the current session
     * 
     * @return The <code>Lock</code> object associated with the current session
     */
    public Lock getLock()
    {
        return lock;
    }


    /**
     * Set the <code>Lock</code> object for the current session
     * 
     * @param lock
     *            The <code>Lock</code> object to use.
     */
    public void setLock(Lock lock)
    {
        this.lock = lock;
    }


    /**
     * Answer the Pal object associated with the current session
     * 
     * @return The Pal object associated with the current session
     */
    public Pal getPal()
    {
        return pal;
    }


    /**
     * Set the working Pal for the current session
     * 
     * @param pal
     *            The working Pal for the current session
     */
    public void setPal(Pal pal)
    {
        this.pal = pal;
    }


    /**
     * Gets the branch name assigned to the Pal.
     * 
     * @return The branch name
     */
    public String getBranchName()
    {
        return branchName;
    }


    /**
     * Sets the branch name for the Pal
     * 
     * @param branchName
     *            The branchName to set.
     */
    public void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }


    /**
     * Gets the branch enterprise name that contains the Pal
     * 
     * @return The branch enterprise name
     */
    public String getProfileEnterpriseName()
    {
        return profileEnterpriseName;
    }


    /**
     * Sets the branch enterprise name for the Pal.
     * 
     * @param enterpriseName
     *            The profileEnterpriseName to set.
     */
    public void setProfileEnterpriseName(String enterpriseName)
    {
        this.profileEnterpriseName = enterpriseName;
    }


    /**
     * Gets the RepositoryPayload that contains the repository changes.
     * 
     * @return The RepositoryPayload object.
     */
    public RepositoryPayload getRepositoryPayload()
    {
        return repositoryPayload;
    }


    /**
     * Sets the RepsitoryPayload to use for repository changes.
     * 
     * @param repositoryPayload The RepositoryPayload object to set.
     */
    public void setRepositoryPayload(RepositoryPayload repositoryPayload)
    {
        this.repositoryPayload = repositoryPayload;
    }
    
    
    /**
     * Clears all changes from the repository payload
     */
    public void clearRepositoryPayload()
    {
        // setRepositoryPayload accepts null, so clearing has to allow for a missing payload.
        // Clearing empties the change list but keeps the payload object.
        if (null != repositoryPayload)
        {
            repositoryPayload.getChanges().clear();
        }
    }


    /**
     * Is the current PAL file a repository version
     * 
     * @return true if the current PAL file is a repository version
     */

    public boolean isRepository()
    {
        return repository;
    }


    /**
     * Set the flag indicating the current Pal file is a repository version
     * 
     * @param repository
     *            true indicates the current Pal file is a repository version
     */
    public void setRepository(boolean repository)
    {
        this.repository = repository;
    }


    /**
     * Is the current Pal dirty flag set indicating the Pal is modified but not
     * been saved
     * 
     * @return true if the current Pal is dirty
     */
    public boolean isDirty()
    {
        return dirty;
    }


    /**
     * Set the flag indicating the Pal is modified and unsaved
     * 
     * @param dirty
     *            true indicates the Pal is modified but not been saved
     */
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }


    /**
     * Answer the local guid of the Pal is assigned to the current session (only
     * applies for non repository Pals)
     * 
     * @return The local guid assigned to the Pal
     */
    public String getLocalGUID()
    {
        return localGUID;
    }


    /**
     * Set the local guid of the Pal for the current session (only applies for
     * non repository Pals).
     * 
     * @param localGUID
     *            The local guid to use
     */
    public void setLocalGUID(String localGUID)
    {
        this.localGUID = localGUID;
    }


    /**
     * Is the current Pal a internal Pal If true the current Pal is flagged as
     * an internal Pal.
     * 
     * @return true if the current Pal is flagged as an internal Pal
     */
    public boolean isInternal()
    {
        return internal;
    }


    /**
     * Set the flag that indicates if the current Pal is a Designer internal Pal
     * type
     * 
     * @param internal
     *            true if internal false otherwise
     */
    public void setInternal(boolean internal)
    {
        this.internal = internal;
    }


    /**
     * Returns the flag indicating the users repository modification privileges.
     * 
     * @return true if source control is enabled.
     */
    public boolean isSourceEnabled()
    {
        return sourceEnabled;
    }


    /**
     * Sets the flag indicating the users repository modification privileges.
     * 
     * @param sourceEnabled
     *            The sourceEnabled to set.
     */
    public void setSourceEnabled(boolean sourceEnabled)
    {
        this.sourceEnabled = sourceEnabled;
    }


    /**
     * @return the lastSourceComment
     */
    public String getLastSourceComment()
    {
        return lastSourceComment;
    }


    /**
     * @param lastComment
     *            the lastSourceComment to set
     */
    public void setLastSourceComment(String lastComment)
    {
        this.lastSourceComment = lastComment;
    }


    public int getPermissions()
    {
        return permissions;
    }


    public void setPermissions(int permissions)
    {
        this.permissions = permissions;
    }


    /**
     * Whether this pal is a Shadow pal.
     * 
     * @return true if this is a shadow pal
     */
    public boolean isShadow()
    {
        // Depends only on parent. An empty or null shadowInfos list does not change the result.
        return parent != null;
    }


    /**
     * Whether this pal is a Team pal.
     * 
     * @return true if this is a team pal
     */
    public boolean isTeam()
    {
        // A null list and an empty list both mean not a team pal.
        return teamInfos != null && teamInfos.size() > 0;
    }


    /**
     * Gets the parent pal.
     * 
     * @return The parent pal
     */
    public Pal getParent()
    {
        return parent;
    }


    /**
     * Sets the parent pal that this session refers to.
     * 
     * @param parent
     *            The parent pal
     */
    public void setParent(Pal parent)
    {
        this.parent = parent;
    }


    /**
     * Gets the ShadowInfos for the shadow pal.
     * 
     * @return List of ShadowInfos if this is a shadow pal
     */
    public List<ShadowInfo> getShadowInfos()
    {
        return shadowInfos;
    }


    /**
     * Sets the ShadowInfos for the shadow pal.
     * 
     * @param shadowInfos
     *            The shadow infos to set
     */
    public void setShadowInfos(List<ShadowInfo> shadowInfos)
    {
        this.shadowInfos = shadowInfos;
    }


    /**
     * Gets the TeamInfos for the pal.
     * 
     * @return List of TeamInfos
     */
    public List<TeamInfo> getTeamInfos()
    {
        return teamInfos;
    }


    /**
     * @param teamInfos
     *            the teamInfos to set
     */
    public void setTeamInfos(List<TeamInfo> teamInfos)
    {
        this.teamInfos = teamInfos;
    }


    /**
     * @return the hasRepoConsoleWorkflow
     */
    public boolean isHasRepoConsoleWorkflow()
    {
        return hasRepoConsoleWorkflow;
    }


    /**
     * @param hasRepoWorkflow
     *            the hasRepoConsoleWorkflow to set
     */
    public void setHasRepoConsoleWorkflow(boolean hasRepoWorkflow)
    {
        this.hasRepoConsoleWorkflow = hasRepoWorkflow;
    }


    /**
     * @return the hasRepoUserWorkflow
     */
    public boolean isHasRepoUserWorkflow()
    {
        return hasRepoUserWorkflow;
    }


    /**
     * @param hasRepoUserWorkflow
     *            the hasRepoUserWorkflow to set
     */
    public void setHasRepoUserWorkflow(boolean hasRepoUserWorkflow)
    {
        this.hasRepoUserWorkflow = hasRepoUserWorkflow;
    }


    /**
     * @return the hasRepoWebWorkflow
     */
    public boolean isHasRepoWebWorkflow()
    {
        return hasRepoWebWorkflow;
    }


    /**
     * @param hasRepoWebWorkflow
     *            the hasRepoWebWorkflow to set
     */
    public void setHasRepoWebWorkflow(boolean hasRepoWebWorkflow)
    {
        this.hasRepoWebWorkflow = hasRepoWebWorkflow;
    }


    public List<SSO> getSsoList()
    {
        return ssoList;
    }


    public void setSsoList(List<SSO> ssoList)
    {
        this.ssoList = ssoList;
    }


    public Session getWebServiceSession()
    {
        return webServiceSession;
    }


    public void setWebServiceSession(Session webServiceSession)
    {
        this.webServiceSession = webServiceSession;
    }


    public Session getTunnelSession()
    {
        return tunnelSession;
    }


    public void setTunnelSession(Session tunnelSession)
    {
        this.tunnelSession = tunnelSession;
    }


    /**
     * @return the palReference guid
     */
    public String getPalGUID()
    {
        return palGUID;
    }


    /**
     * @param palRef the palReference guid
     */
    public void setPalGUID(String palRef)
    {
        this.palGUID = palRef;
    }


    /**
     * @return the userSsoList
     */
    public List<SSO> getUserSsoList()
    {
        return userSsoList;
    }


    /**
     * @param userSsoList the userSsoList to set
     */
    public void setUserSsoList(List<SSO> userSsoList)
    {
        this.userSsoList = userSsoList;
    }


    /**
     * @return the profileList
     */
    public List<ProfileInfo> getProfileList()
    {
        return profileList;
    }


    /**
     * @param profileList the profileList to set
     */
    public void setProfileList(List<ProfileInfo> profileList)
    {
        this.profileList = profileList;
    }


    /**
     * @return the parentId
     */
    public String getParentId()
    {
        return parentId;
    }


    /**
     * @param parentId the parentId to set
     */
    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }


    /**
     * @return the lastWorkflowAction
     */
    public String getLastWorkflowAction()
    {
        return lastWorkflowAction;
    }


    /**
     * @param lastWorkflowAction the lastWorkflowAction to set
     */
    public void setLastWorkflowAction(String lastWorkflowAction)
    {
        this.lastWorkflowAction = lastWorkflowAction;
    }


    /**
     * @return the lastTestProfile
     */
    public String getLastTestProfile()
    {
        return lastTestProfile;
    }


    /**
     * @param lastTestProfile the lastTestProfile to set
     */
    public void setLastTestProfile(String lastTestProfile)
    {
        this.lastTestProfile = lastTestProfile;
    }


    /**
     * Recreated here when null, so callers always get a list they can add to. The list is the
     * session's own, so changes made through it persist.
     */
    public List<String> getAudienceTypes()
    {
        if (null == audienceTypes)
        {
            audienceTypes = new ArrayList<String>();
        }
        return audienceTypes;
    }


    public List<String> getCategories()
    {
        if (null == categories)
        {
            categories = new ArrayList<String>();
        }
        return categories;
    }


    public List<String> getIndustries()
    {
        if (null == industries)
        {
            industries = new ArrayList<String>();
        }
        return industries;
    }


    public List<String> getInstallTypes()
    {
        if (null == installTypes)
        {
            installTypes = new ArrayList<String>();
        }
        return installTypes;
    }


    public List<String> getUpgradeTypes()
    {
        if (null == upgradeTypes)
        {
            upgradeTypes = new ArrayList<String>();
        }
        return upgradeTypes;
    }


    public String getEnterpriseName()
    {
        return enterpriseName;
    }


    public void setEnterpriseName(String enterpriseName)
    {
        this.enterpriseName = enterpriseName;
    }


    public PlatformMetadata getPlatformMetadata()
    {
        return platformMetadata;
    }


    public void setPlatformMetadata(PlatformMetadata platformMetadata)
    {
        this.platformMetadata = platformMetadata;
    }


    public List<NameValue> getChains()
    {
        return chains;
    }


    public void setChains(List<NameValue> chains)
    {
        this.chains = chains;
    }


    /**
     * Save the backend files of a Pal
     */

    public void saveBackends()
    {
        // Clearing first makes each save replace the previous snapshot instead of appending to it.
        backendMaps.clear();
        // UNKNOWN is skipped. For every other type the pal's files are recorded before the
        // parent's, so entries come out grouped by type.
        for (FileType ft : FileType.values())
        {
            if (ft != FileType.UNKNOWN)
            {
                for (PalFile palFile : FileType.getFilesFromPal(pal, ft))
                {
                    // Files without a content holder are skipped. Any other holder must be an
                    // AbstractContentAware or the cast fails. Only backends that exist on disk are
                    // recorded, by absolute path.
                    AbstractContentAware aware = (AbstractContentAware) palFile.getFileContentAware();
                    if (aware != null)
                    {
                        File backend = aware.getBackend();
                        if (backend.exists())
                            backendMaps.add(new Backend(palFile.getFilename(), ft.getTypeName(), backend
                                    .getAbsolutePath()));
                    }
                }
                // Parent entries are flagged so restoreBackends looks them up in the parent again.
                // saveBackends never sets chain, so entries from here restore with a null chain.
                if (parent != null)
                {
                    for (PalFile palFile : FileType.getFilesFromPal(parent, ft))
                    {
                        AbstractContentAware aware = (AbstractContentAware) palFile.getFileContentAware();
                        if (aware != null)
                        {
                            File backend = aware.getBackend();
                            if (backend.exists())
                            {
                                Backend awareBackend = new Backend(palFile.getFilename(), ft.getTypeName(), backend
                                        .getAbsolutePath());
                                awareBackend.setParent(true);
                                backendMaps.add(awareBackend);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the id of the first dependency whose guid equals chainGuid. It returns null when
     * dependencies is null or nothing matches. chainGuid must not be null once there is a
     * dependency, since equals is called on it.
     */
    public String getChainedSecureId(String chainGuid)
    {
        String id = null;
        if (dependencies != null)
        {
            for (PalInfoEx pal : dependencies)
            {
                if (chainGuid.equals(pal.getGuid()))
                {
                    id = pal.getId();
                    break;
                }
            }
        }
        return id;
    }


    /**
     * 
     * Restore the backend files of a Pal
     */

    public void restoreBackends()
    {
        // Entries are matched back by type name and filename. A file no longer present in the Pal
        // is skipped without error.
        if (!backendMaps.isEmpty())
        {
            for (Backend backend : backendMaps)
            {
                // If parent has been cleared since the save, parent entries fall to the else
                // branch and are looked up in pal instead.
                if (backend.parent && parent != null)
                {
                    PalFile file = FileType.getFileFromPal(parent, FileType.getFileTypeByName(backend.type), backend.name);
                    if (file != null)
                    {
                        // The old holder is detached before a new one is built from the saved
                        // path. create receives true here and false below, matching the entry's
                        // parent flag.
                        file.setFileContentAware(null);
                        file.setFileContentAware(AbstractContentAware.create(file, new File(backend.path), true, backend.chain));
                    }
                }
                else
                {
                    PalFile file = FileType.getFileFromPal(pal, FileType.getFileTypeByName(backend.type), backend.name);
                    if (file != null)
                    {
                        file.setFileContentAware(null);
                        file.setFileContentAware(AbstractContentAware.create(file, new File(backend.path), false, backend.chain));
                    }
                }
            }
        }
        // Cleared even when nothing was restored, so each snapshot is used once.
        backendMaps.clear();
    }


    public List<PalInfoEx> getDependencies()
    {
        return dependencies;
    }


    public void setDependencies(List<PalInfoEx> dependencies)
    {
        this.dependencies = dependencies;
    }


    public String getEnvironment()
    {
        return environment;
    }


    public void setEnvironment(String environment)
    {
        this.environment = environment;
    }


    public String getPalId()
    {
        return palId;
    }


    public void setPalId(String palId)
    {
        this.palId = palId;
    }


    public boolean isModulePal()
    {
        return isModulePal;
    }


    public void setModulePal(boolean isModulePal)
    {
        this.isModulePal = isModulePal;
    }


    public boolean isActiveModule()
    {
        return isActiveModule;
    }


    public void setActiveModule(boolean isActiveModule)
    {
        this.isActiveModule = isActiveModule;
    }
    
    
    public String[] getModuleOptions()
    {
        return moduleOptions;
    }
    
    
    public void setModuleOptions(String[] moduleOptions)
    {
        this.moduleOptions = moduleOptions;
    }

    /**
     * One saved backend file. It holds the PalFile name, the FileType type name used to find the
     * file again, the absolute backend path, and whether it came from the parent Pal.
     */
    public static class Backend
    {
        String name;
        String type;
        String path;
        boolean parent;
        String chain;

        /**
         * Leaves every field null and parent false.
         */
        public Backend()
        {

        }


        /**
         * parent stays false and chain stays null until set separately.
         */
        public Backend(String name, String type, String path)
        {
            this.name = name;
            this.type = type;
            this.path = path;
        }


        public String getName()
        {
            return name;
        }


        public void setName(String name)
        {
            this.name = name;
        }


        public String getPath()
        {
            return path;
        }


        public void setPath(String path)
        {
            this.path = path;
        }


        public String getType()
        {
            return type;
        }


        public void setType(String type)
        {
            this.type = type;
        }


        public boolean isParent()
        {
            return parent;
        }


        public void setParent(boolean parent)
        {
            this.parent = parent;
        }


        public String getChain()
        {
            return chain;
        }


        public void setChain(String chainRef)
        {
            this.chain = chainRef;
        }
    }

}
