/*
 * Stand-in for Google Play services' ConnectionResult, which is not served as a jar and needs a
 * phone's Play services app: only the member the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
