// Stand-in for the UMeng share SDK: the base of the platform handlers; there is no share app to sign in to here, so
// addToSocialSDK() does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
