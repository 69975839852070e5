/* Stand-in for Google Play services (not served here): a result with its status. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
