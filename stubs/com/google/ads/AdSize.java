// Stand-in for the ad SDK's banner size, which no registry here serves.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
