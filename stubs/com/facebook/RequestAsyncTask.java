// Stand-in for the Facebook SDK 3.x RequestAsyncTask: runs its requests off the main thread and calls
// each request's callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final Request[] mRequests;

	public RequestAsyncTask(Request... requests) {
		mRequests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : mRequests) {
			responses.add(request.execute());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < mRequests.length; i++) {
			Request.Callback callback = mRequests[i].getCallback();
			if (callback != null) {
				callback.onCompleted(responses.get(i));
			}
		}
	}
}
