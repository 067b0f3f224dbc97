/*
 * Result of an enterprise request: it adds a single sign-on value, its status and whether an email
 * is registered to the shared Result. Package-level field access binds the three fields by their
 * own names, so the boolean appears as emailIsRegistered.
 */
package com.veldalor.enterprise;

import com.veldalor.Result;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EnterpriseResult")
@XmlRootElement(name = "EnterpriseResult")
public class EnterpriseResult extends Result
{
    private String  singleSignOn;
    /**
     * A primitive, so it is false until set and can never be absent.
     */
    private boolean emailIsRegistered;
    private String  singleSignOnStatus;

    public String getSingleSignOn()
    {
        return singleSignOn;
    }

    public void setSingleSignOn(String iid)
    {
        this.singleSignOn = iid;
    }

    public boolean isEmailIsRegistered()
    {
        return emailIsRegistered;
    }

    public void setEmailIsRegistered(boolean emailIsRegistered)
    {
        this.emailIsRegistered = emailIsRegistered;
    }

    public String getSingleSignOnStatus()
    {
        return singleSignOnStatus;
    }

    public void setSingleSignOnStatus(String singleSignOnStatus)
    {
        this.singleSignOnStatus = singleSignOnStatus;
    }
}
