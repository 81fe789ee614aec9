package com.brinevia.sdk.pojo;

/**
 * Settings of the SDK, filled by Util.loadInitParams from the settings file in the assets.
 */
public class InitParam {
	/**
	 * The field names are the keys read from the settings file, so renaming a field changes which
	 * key fills it.
	 */
	private String dwSecret;
	private String dwProject;
	private String dwSource;
	private String dwChannelId;
	private String pbChannel;
	private String prChannel;
	private String prPayKind;
	private String channelUserId;
	/** The game server's address, e.g. http://host:port */
	private String serverUrl;

	public String getDwSecret() { return dwSecret; }
	public String getDwProject() { return dwProject; }
	public String getDwSource() { return dwSource; }
	public String getDwChannelId() { return dwChannelId; }
	public String getPbChannel() { return pbChannel; }
	public String getPrChannel() { return prChannel; }
	public String getPrPayKind() { return prPayKind; }
	public String getChannelUserId() { return channelUserId; }
	/**
	 * NetTool appends paths that begin with "/", such as "/recharge", to this value.
	 */
	public String getServerUrl() { return serverUrl; }
}
