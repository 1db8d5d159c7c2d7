/*
 * Stand-in for the ad service's request, which is not rebuilt: it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder setRequestAgent(String requestAgent) {
			return this;
		}
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
