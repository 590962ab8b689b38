/*
 * Describes a Wi-Fi device's name, address, port, model and revision strings. Gson fills it from
 * JSON whose keys match the field names; setters and update can also fill it piecemeal. Three
 * revision fields carry @SerializedName because their JSON keys contain spaces. update reads those
 * same three keys from an org.json object.
 */
package com.welvalor.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class WIfiDevice {
	private String Name;
	private String IP;
	private int Port;
	private String MAC;
	private String Model;
	private String Protocol;
	private String Manufacturer;
	private String Seed;
	@SerializedName("Firmware Rev")
	private String firmwareRev;
	@SerializedName("Hardware Rev")
	private String hardwareRev;
	@SerializedName("MICO OS Rev")
	private String micoOsRev;

	/**
	 * A null object leaves every field unchanged. Otherwise all three are overwritten, and
	 * optString returns an empty string for a missing key, so an absent key replaces the earlier
	 * value with an empty one.
	 */
	public void update(JSONObject jsonObject){
		if(jsonObject!=null) {
			setMicoOsRev(jsonObject.optString("MICO OS Rev"));
			setFirmwareRev(jsonObject.optString("Firmware Rev"));
			setHardwareRev(jsonObject.optString("Hardware Rev"));
		}
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public int getPort() {
		return Port;
	}
	public void setPort(int port) {
		Port = port;
	}
	public String getMAC() {
		return MAC;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public String getModel() {
		return Model;
	}
	public void setModel(String model) {
		Model = model;
	}
	public String getProtocol() {
		return Protocol;
	}
	public void setProtocol(String protocol) {
		Protocol = protocol;
	}
	public String getManufacturer() {
		return Manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		Manufacturer = manufacturer;
	}
	public String getSeed() {
		return Seed;
	}
	public void setSeed(String seed) {
		Seed = seed;
	}

	public String getFirmwareRev() {
		return firmwareRev;
	}

	public void setFirmwareRev(String firmwareRev) {
		this.firmwareRev = firmwareRev;
	}

	public String getHardwareRev() {
		return hardwareRev;
	}

	public void setHardwareRev(String hardwareRev) {
		this.hardwareRev = hardwareRev;
	}

	public String getMicoOsRev() {
		return micoOsRev;
	}

	public void setMicoOsRev(String micoOsRev) {
		this.micoOsRev = micoOsRev;
	}
}
