package com.veldalor.palbuilder;

import com.veldalor.NameValue;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters used by the Deployment Manager to control how a PAL is loaded into the production system.
 * 
 */
public class DeploymentParameters implements Serializable, Cloneable {
	
	// Upgrade type values for Packets, Datalists, etc. defined in the PAL that already exist on the production account
	public static final String UPGRADE_TYPE_OVERRIDE = "overwrite".intern();
	
	/**
	 * The upgrade fields below are plain Strings. Their setters accept any value, including null,
	 * and nothing here checks it against these constants, so compare with equals.
	 */
	public static final String UPGRADE_TYPE_NO_CHANGE = "nochanges".intern();
	
	public static final String UPGRADE_TYPE_APPEND = "append".intern();
	

	private String activationKey;
	private boolean inactivatePal;
	private boolean deleteTestTransactions;
	private String transactionPacketUpgrade;
	private String consolePacketUpgrade;
	private String consoleUserPacketUpgrade;
	private String dataUpgrade;
	private String datalistsUpgrade;
	private String upgradeReason;
	
	
	/**
	 * Whether a commit should occur on deployment
	 */
	private boolean isCommit;

	/**
	 * Not copied by clone; see below.
	 */
	private List<NameValue> activationKeys;
	
	
	/**
	 * Activation key to apply during deployment.
	 */
	public String getActivationKey() {
		return activationKey;
	}


	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}


	/**
	 * Whether the PAL should be marked inactive.
	 */
	public boolean isInactivatePal() {
		return inactivatePal;
	}


	public void setInactivatePal(boolean inactivatePal) {
		this.inactivatePal = inactivatePal;
	}


	/**
	 * Whether test data associated with the production instance should be deleted.
	 */
	public boolean isDeleteTestTransactions() {
		return deleteTestTransactions;
	}


	public void setDeleteTestTransactions(boolean deleteTestTransactions) {
		this.deleteTestTransactions = deleteTestTransactions;
	}


	/**
	 * Specify how Transaction Packets defined in the PAL should be handled, if they already exist on the production account.
	 * <p>Values are defined via the constants {@link #UPGRADE_TYPE_OVERRIDE},
	 * {@link #UPGRADE_TYPE_APPEND}, and {@link #UPGRADE_TYPE_NO_CHANGE}.
	 */
	public String getTransactionPacketUpgrade() {
		return transactionPacketUpgrade;
	}


	public void setTransactionPacketUpgrade(String transactionPacketUpgrade) {
		this.transactionPacketUpgrade = transactionPacketUpgrade;
	}


	/**
	 * Specify how Console Packets defined in the PAL should be handled, if they already exist on the production account.
	 * <p>Values are defined via the constants {@link #UPGRADE_TYPE_OVERRIDE},
	 * {@link #UPGRADE_TYPE_APPEND}, and {@link #UPGRADE_TYPE_NO_CHANGE}.
	 */
	public String getConsolePacketUpgrade() {
		return consolePacketUpgrade;
	}


	public void setConsolePacketUpgrade(String consolePacketUpgrade) {
		this.consolePacketUpgrade = consolePacketUpgrade;
	}


	/**
	 * Specify how Console User Packets defined in the PAL should be handled, if they already exist on the production account.
	 * <p>Values are defined via the constants {@link #UPGRADE_TYPE_OVERRIDE},
	 * {@link #UPGRADE_TYPE_APPEND}, and {@link #UPGRADE_TYPE_NO_CHANGE}.
	 */
	public String getConsoleUserPacketUpgrade() {
		return consoleUserPacketUpgrade;
	}


	public void setConsoleUserPacketUpgrade(String consoleUserPacketUpgrade) {
		this.consoleUserPacketUpgrade = consoleUserPacketUpgrade;
	}


	/**
	 * Specify how Data Schema defined in the PAL should be handled, if it already exists on the production account.
	 * <p>Values are defined via the constants {@link #UPGRADE_TYPE_OVERRIDE},
	 * {@link #UPGRADE_TYPE_APPEND}, and {@link #UPGRADE_TYPE_NO_CHANGE}.
	 */
	public String getDataUpgrade() {
		return dataUpgrade;
	}


	public void setDataUpgrade(String dataUpgrade) {
		this.dataUpgrade = dataUpgrade;
	}


	/**
	 * Specify how Datalists defined in the PAL should be handled, if they already exist on the production account.
	 * <p>Values are defined via the constants {@link #UPGRADE_TYPE_OVERRIDE},
	 * {@link #UPGRADE_TYPE_APPEND}, and {@link #UPGRADE_TYPE_NO_CHANGE}.
	 */
	public String getDatalistsUpgrade() {
		return datalistsUpgrade;
	}


	public void setDatalistsUpgrade(String datalistsUpgrade) {
		this.datalistsUpgrade = datalistsUpgrade;
	}


	public String getUpgradeReason() {
		return upgradeReason;
	}


	public void setUpgradeReason(String upgradeReason) {
		this.upgradeReason = upgradeReason;
	}


	public List<NameValue> getActivationKeys() {
		return activationKeys;
	}


	public void setActivationKeys(List<NameValue> activationKeys) {
		this.activationKeys = activationKeys;
	}


	public boolean isCommit() {
		return isCommit;
	}


	/**
	 * The field is named isCommit, but the bean property is "commit" because of this setter and
	 * the isCommit getter.
	 */
	public void setCommit(boolean commit) {
		isCommit = commit;
	}


	/**
	 * All scalar and String fields are copied as they are. activationKeys is then cleared, so the
	 * copy never shares the list with the original.
	 */
	@Override
	public DeploymentParameters clone() throws CloneNotSupportedException {
		DeploymentParameters clone = (DeploymentParameters) super.clone();
		// Callers that need keys on the copy must call setActivationKeys again.
		clone.activationKeys = null;
		return clone;
	}
}
