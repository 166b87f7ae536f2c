/*
 * onResult takes a string and may throw; onFailure gets the request and its IOException.
 */
package net.melsatia;

import java.io.IOException;

import okhttp3.Request;

public interface StringCallback {

	void onResult(String result) throws Exception;
	void onFailure(Request request, IOException e);
	
}
