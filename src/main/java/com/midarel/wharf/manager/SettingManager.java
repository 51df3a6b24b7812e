/*
 * Holds app-wide option flags in one eagerly created instance that every caller reaches through
 * getInstance. Each value can be read as a public field or through its getter and setter pair.
 */
package com.midarel.wharf.manager;

public class SettingManager {
	
	private static SettingManager settingManager = new SettingManager();
	
	/**
	 * Public fields, so writes through the setters and direct field writes reach the same shared
	 * values.
	 */
	public boolean imageUploadMode=false;
	
	public boolean onlyWifi=false;
	
	/**
	 * Not initialized, so it starts at 0 until setImageDownloadMode is called.
	 */
	public int imageDownloadMode;
	
	/**
	 * These three start as true, while the upload and Wi-Fi flags above start as false.
	 */
	public boolean isVibrate=true,isSound=true,isQuatoAlert=true;

	private SettingManager(){
		
	}
	
	public static SettingManager getInstance(){
		return settingManager;
	}

	public boolean isImageUploadMode() {
		return imageUploadMode;
	}

	public void setImageUploadMode(boolean imageUploadMode) {
		this.imageUploadMode = imageUploadMode;
	}

	public boolean isOnlyWifi() {
		return onlyWifi;
	}

	public void setOnlyWifi(boolean onlyWifi) {
		this.onlyWifi = onlyWifi;
	}

	public int getImageDownloadMode() {
		return imageDownloadMode;
	}

	public void setImageDownloadMode(int imageDownloadMode) {
		this.imageDownloadMode = imageDownloadMode;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}
	public boolean isQuatoAlert() {
		return isQuatoAlert;
	}

	public void setQuatoAlert(boolean isQuatoAlert) {
		this.isQuatoAlert = isQuatoAlert;
	}
}
