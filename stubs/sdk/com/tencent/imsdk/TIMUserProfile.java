// Stand-in for the Tencent IM SDK's TIMUserProfile: this stand-in keeps no profile data but the account id.
package com.tencent.imsdk;

public class TIMUserProfile {
	private final String identifier;

	TIMUserProfile(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return "";
	}

	public String getFaceUrl() {
		return "";
	}

	public long getRole() {
		return 0;
	}

	public long getLevel() {
		return 0;
	}
}
