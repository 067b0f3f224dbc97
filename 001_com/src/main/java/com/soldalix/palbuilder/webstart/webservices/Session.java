/*
 * Holds one user's credentials, target environment and service type, records whether the last
 * login succeeded, and lazily builds one cached facade per service. login passes the session to
 * ServiceFactory.authorize and stores the outcome in valid. The enterprise, transaction and
 * console getters refuse to build facades until that outcome is true, while the user, mobile and
 * tunnel getters check other fields instead. The getters are synchronized, so concurrent callers
 * share one cached instance until invalidate drops it.
 */
package com.soldalix.palbuilder.webstart.webservices;

import java.io.IOException;
import java.io.Serializable;
import java.net.Proxy;

/**
 * A credential representation against a CP web services API.  An external clients uses this object to perform
 * authorizations.  It stores all the credentials, the authorization state, and caches service facades.
 */
public final class Session implements Serializable {

    private String sso;
    private String userName;
    private String password;

    private String environmentUrl;
    private ServiceType type;
    private String productToken;
    /**
     * Set only by login and cleared by invalidate; the enterprise, transaction and console getters
     * and reset depend on it.
     */
    private boolean valid;
    /**
     * Milliseconds at construction; isExpired measures from it, so a session becomes expired
     * 1,800,001 ms after it was built.
     */
    private transient long createDate = System.currentTimeMillis();

    // not stored
    private transient Proxy proxy;

    /**
     * Facades are transient and built on demand, so a deserialized session starts with none and
     * rebuilds each one on first use.
     */
    private transient TransactionServiceFacade transactionFacade;
    private transient EnterpriseServiceFacade enterpriseFacade;
    private transient ConsoleServiceFacade consoleFacade;
    private transient UserServiceFacade userFacade;
    private transient MobileServiceFacade mobileFacade;
    private transient TunnelServiceFacade tunnelFacade;

    public boolean isExpired() {
        // 30 min expire
        return System.currentTimeMillis() - createDate > 1800000L;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    public void setEnvironmentUrl(String environmentUrl) {
        this.environmentUrl = environmentUrl;
    }

    public ServiceType getType() {
        return type;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    /**
     * Refreshes cached facades in place instead of discarding them. The console, enterprise and
     * transaction facades are refreshed only when the session is valid, and the user facade only
     * when sso and product token are set, matching what their getters check. The mobile and tunnel
     * facades are left as they are.
     */
    public void reset() {
        if (valid && consoleFacade != null) consoleFacade.reset();
        if (valid && enterpriseFacade != null) enterpriseFacade.reset();
        if (valid && transactionFacade != null) transactionFacade.reset();
        if (sso != null && productToken != null && userFacade != null) userFacade.reset();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Session other = (Session) obj;
        // Sessions are equal when user name, password, environment URL, sso and type all match,
        // with two nulls counting as a match. Product token, valid, proxy and creation time are
        // ignored.
        if ((this.userName == null) ? (other.userName != null) : !this.userName.equals(other.userName)) {
            return false;
        }
        if ((this.password == null) ? (other.password != null) : !this.password.equals(other.password)) {
            return false;
        }
        if ((this.environmentUrl == null) ? (other.environmentUrl != null) : !this.environmentUrl.equals(other.environmentUrl)) {
            return false;
        }
        if ((this.sso == null) ? (other.sso != null) : !this.sso.equals(other.sso)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same five fields that equals compares, so equal sessions hash alike; each step
        // multiplies by 41 and adds the field's hash, or 0 for null.
        hash = 41 * hash + (this.sso != null ? this.sso.hashCode() : 0);
        hash = 41 * hash + (this.userName != null ? this.userName.hashCode() : 0);
        hash = 41 * hash + (this.password != null ? this.password.hashCode() : 0);
        hash = 41 * hash + (this.environmentUrl != null ? this.environmentUrl.hashCode() : 0);
        hash = 41 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public synchronized EnterpriseServiceFacade getEnterpriseFacade() {
        // Throws until login has succeeded; after that, the first call builds the facade and later
        // calls return the cached one.
        if (!valid)
            throw new IllegalStateException("Session is invalid. Call login() with valid credentials before using facades");
        if (null == this.enterpriseFacade)
            this.enterpriseFacade = new EnterpriseServiceFacade(this);
        return this.enterpriseFacade;
    }

    public synchronized TransactionServiceFacade getTransactionFacade() {
        if (!valid)
            throw new IllegalStateException("Session is invalid. Call login() with valid credentials before using facades");
        if (null == this.transactionFacade)
            this.transactionFacade = new TransactionServiceFacade(this);
        return this.transactionFacade;
    }

    public synchronized TunnelServiceFacade getTunnelFacade() {
        // Checks only age, not login state, so a tunnel facade can be obtained without login but
        // not after the 30-minute window.
        if (isExpired()) throw new IllegalStateException("Session has expired.  Re-launch tunnel test panel.");
        if (null == tunnelFacade)
            this.tunnelFacade = new TunnelServiceFacade(this);
        return tunnelFacade;
    }

    public synchronized ConsoleServiceFacade getConsoleFacade() {
        if (!valid)
            throw new IllegalStateException("Session is invalid. Call login() with valid credentials before using facades");
        if (null == this.consoleFacade)
            this.consoleFacade = new ConsoleServiceFacade(this);
        return this.consoleFacade;
    }

    public synchronized UserServiceFacade getUserFacade() {
        // Depends on sso and product token rather than on login; if either is null, this throws.
        if (sso == null || productToken == null)
            throw new IllegalStateException("Session is invalid. Set sso and product id before using facade");
        if (null == this.userFacade)
            this.userFacade = new UserServiceFacade(this);
        return this.userFacade;
    }

    public synchronized MobileServiceFacade getMobileFacade() {
        if (userName == null || password == null || environmentUrl == null)
            throw new IllegalStateException("Session is invalid. Set user name / password / cloud url");
        if (null == this.mobileFacade)
            this.mobileFacade = new MobileServiceFacade(this);
        return this.mobileFacade;
    }

    /**
     * Clears the enterprise, transaction, console and mobile facades and marks the session
     * invalid. The user and tunnel facades stay cached.
     */
    public synchronized void invalidate() {
        enterpriseFacade = null;
        transactionFacade = null;
        consoleFacade = null;
        mobileFacade = null;

        valid = false;
    }

    /**
     * Authorizes this session.
     *
     * @return True if the session was successfully authorized
     * @throws IOException
     */
    public boolean login() throws IOException {
        // Overwrites valid with the authorization outcome, so a failed re-login also blocks
        // facades that worked before. If authorize throws, valid keeps its earlier value.
        this.valid = ServiceFactory.getInstance().authorize(this);
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getProductToken() {
        return productToken;
    }

    public void setProductToken(String productToken) {
        this.productToken = productToken;
    }
}
