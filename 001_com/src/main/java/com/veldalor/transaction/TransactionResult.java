/*
 * Extends Result with the outcome of a transaction call: its id, token, action, pal id, email
 * type, a count of records processed, and a list of TransactionInfo entries. That list grows one
 * entry at a time through addTransactionInfo.
 */
package com.veldalor.transaction;

import com.veldalor.Result;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TransactionResult")
@XmlRootElement(name = "TransactionResult")
public class TransactionResult extends Result {

	private String transactionId;
	/**
	 * Written as a transactionInfoList wrapper holding TransactionInfo children, and left out when
	 * the array is null.
	 */
	@XmlElementWrapper
	@XmlElements(@XmlElement(name = "TransactionInfo"))
	private TransactionInfo[] transactionInfoList;
	private String token;
	private String action;
	private String palId;
	private String emailType;
	/**
	 * Primitive, so it reads 0 until set, and field binding writes it even when never set.
	 */
	private int recordsProcessed;
	
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public TransactionInfo[] getTransactionInfoList() {
		return transactionInfoList;
	}
	public void setTransactionInfoList(TransactionInfo[] transactionInfoList) {
		this.transactionInfoList = transactionInfoList;
	}
	
	/**
	 * Creates a one-element array on first use, otherwise copies into an array one longer with
	 * info last. Because setTransactionInfoList replaces the array, later adds extend whatever
	 * array was set.
	 */
	public void addTransactionInfo(TransactionInfo info) {
		if (transactionInfoList == null) {
			transactionInfoList = new TransactionInfo[1];
			transactionInfoList[0] = info;
		} else {
			TransactionInfo[] newArray = new TransactionInfo[transactionInfoList.length + 1];
			System.arraycopy(transactionInfoList, 0, newArray, 0, transactionInfoList.length);
			newArray[newArray.length - 1] = info;
			transactionInfoList = newArray;
		}
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getRecordsProcessed() {
		return recordsProcessed;
	}
	public void setRecordsProcessed(int recordsProcessed) {
		this.recordsProcessed = recordsProcessed;
	}
	public String getPalId() {
		return palId;
	}
	public void setPalId(String palId) {
		this.palId = palId;
	}
	public String getEmailType() {
		return emailType;
	}
	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}


}
