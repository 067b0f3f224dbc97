/*
 * Holds the store listing of a PAL: text about the publisher, references by name to files of the
 * PAL, install and upgrade types, audience, up to three categories and three industries, a trial
 * period, and template, invitation and versioning flags. Every field is a String, int or boolean,
 * so the shallow clone() is a full copy, and Pal.clone relies on it to give the copied PAL its own
 * settings.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * How a PAL is offered in the store. icon, logo and templateLogo name image files of the PAL; installer and patch name workflows, detailFragment a fragment.
 */
@XmlType(name = "StoreSettings")
public class StoreSettings implements Serializable, Cloneable {
    private String name;
    private String description;
    private String publisher;
    private String publisherEmail;
    private String publisherPhone;
    private String publisherWeb;
    /**
     * These hold names only. Pal's add methods never update them, so renaming or replacing a file
     * in the PAL can leave a name here pointing at nothing.
     */
    private String icon;
    private String logo;
    private String templateLogo;
    private String installer;
    private String patch;
    private String detailFragment;
    /**
     * installType and upgradeType are free strings; this class does not limit them to a fixed set
     * of values.
     */
    private String installType;
    private String upgradeType;
    private String audience;
    /**
     * The categories and industries are three fixed slots each rather than lists. An unused slot
     * stays null, and the slots are set independently, so slot 3 can be set while slot 2 is null.
     */
    private String category1;
    private String category2;
    private String category3;
    private String industry1;
    private String industry2;
    private String industry3;
    /**
     * Defaults to 0 until set, and no range is checked.
     */
    private int trialPeriod;
    /**
     * All four flags default to false. globalTemplate and template are separate fields, and
     * nothing here makes one depend on the other.
     */
    private boolean template;
    private boolean globalTemplate;
    private boolean privateInvite;
    private boolean versioned;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public String getPublisherPhone() {
        return publisherPhone;
    }

    public void setPublisherPhone(String publisherPhone) {
        this.publisherPhone = publisherPhone;
    }

    public String getPublisherWeb() {
        return publisherWeb;
    }

    public void setPublisherWeb(String publisherWeb) {
        this.publisherWeb = publisherWeb;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTemplateLogo() {
        return templateLogo;
    }

    public void setTemplateLogo(String templateLogo) {
        this.templateLogo = templateLogo;
    }

    public String getInstaller() {
        return installer;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getDetailFragment() {
        return detailFragment;
    }

    public void setDetailFragment(String detailFragment) {
        this.detailFragment = detailFragment;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public String getCategory3() {
        return category3;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

    public String getIndustry1() {
        return industry1;
    }

    public void setIndustry1(String industry1) {
        this.industry1 = industry1;
    }

    public String getIndustry2() {
        return industry2;
    }

    public void setIndustry2(String industry2) {
        this.industry2 = industry2;
    }

    public String getIndustry3() {
        return industry3;
    }

    public void setIndustry3(String industry3) {
        this.industry3 = industry3;
    }

    public int getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(int trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public boolean isGlobalTemplate() {
        return globalTemplate;
    }

    public void setGlobalTemplate(boolean globalTemplate) {
        this.globalTemplate = globalTemplate;
    }

    public boolean isPrivateInvite() {
        return privateInvite;
    }

    public void setPrivateInvite(boolean privateInvite) {
        this.privateInvite = privateInvite;
    }

    public boolean isVersioned() {
        return versioned;
    }

    public void setVersioned(boolean versioned) {
        this.versioned = versioned;
    }

    /**
     * The cast is safe because super.clone() returns an object of the runtime class, and every
     * field is immutable or primitive, so the copy is independent.
     */
    @Override
    public StoreSettings clone() throws CloneNotSupportedException {
        return (StoreSettings) super.clone();
    }
}
