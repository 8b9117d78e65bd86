package com.quadelia.multipay;

/**
 * Receives the Result of a background request on the main thread.
 */
public interface AsyncTaskListener {
	void onNotify(Result result);
}
