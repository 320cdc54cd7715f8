/*
 * Singleton enum holding one string array that callers set and read; it stays null until set.
 */
package com.bosch.aa.markingtool.client.android.managers;

public enum DataManager {
	INSTANCE;
	private String[] transferCredentials = null;
	
	public String[] getTransferCredentials() {
		return transferCredentials;
	}
	public void setTransferCredentials(String[] transferCredentials) {
		this.transferCredentials = transferCredentials;
	}
}
