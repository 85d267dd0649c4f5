/*
 * Holds one database's connection settings as plain mutable fields with getters and setters;
 * equality rests on the name alone, and toString prints every field on one line.
 */
package com.drabenix.util.config;

/**
 * Holds the name, address, port and default flag of a database.
 */

public class DatabaseConfig{
	
	private boolean defaultDB = false;
	private String ipAddress = "";
	/**
	 * Stays -1 until setPort is called, so toString then shows Port=-1.
	 */
	private int port = -1;
	private String name = "";
	
	public DatabaseConfig(){
		
	}
	
	public boolean isDefaultDB() {
		return defaultDB;
	}

	public void setDefaultDB(boolean defDB) {
		this.defaultDB = defDB;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String ip) {
		this.ipAddress = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int prt) {
		this.port = prt;
	}

	public String getName() {
		return name;
	}

	public void setName(String nm) {
		this.name = nm;
	}

	/**
	 * Compares names only: same name with a different address or port still gives true, and null
	 * gives false.
	 */
	public boolean equals(DatabaseConfig dbConf){
		if (dbConf == null)
			return false;
		
		if (name.equals(dbConf.getName()))
			return true;
		return false;
	}

	public String toString(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("Database: Name=" + getName() 
				+ ";  IP Address=" + getIPAddress()
				+ ";  Port=" + getPort()
				+ ";  Default=" + (isDefaultDB() ? "yes" : "no"));
				
		return buf.toString();
	}
}
