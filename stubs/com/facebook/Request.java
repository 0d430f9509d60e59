// Stand-in for the Facebook SDK 3.x Request (no Facebook service or network here): a POST by an open
// session holding publish_actions is taken as posted and kept in POSTED; anything else answers an error.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * Everything posted through this stand-in (Graph request, feed dialog or share dialog), oldest
	 * first: each a copy of the post's parameters plus "graph_path" and its "post_id". Tests read it.
	 */
	public static final List<Bundle> POSTED = Collections.synchronizedList(new ArrayList<Bundle>());

	private static final String PUBLISH_ACTIONS = "publish_actions";
	private static final AtomicInteger sLastPostId = new AtomicInteger();

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters == null ? new Bundle() : new Bundle(parameters);
		mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		mCallback = callback;
	}

	Callback getCallback() {
		return mCallback;
	}

	/** Runs the request in place of the Graph API. */
	Response execute() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(new FacebookRequestError(-1, "FacebookException",
					"An open session is required to make a request."));
		}
		if (mHttpMethod != HttpMethod.POST) {
			return new Response(new FacebookRequestError(-1, "FacebookException",
					"Graph reads are not available: there is no network."));
		}
		if (!mSession.getPermissions().contains(PUBLISH_ACTIONS)) {
			return new Response(new FacebookRequestError(200, "OAuthException",
					"(#200) The user hasn't authorized the application to perform this action"));
		}
		post(mGraphPath, mParameters);
		return new Response(null);
	}

	/** Keeps a post in POSTED and returns its new id; the stand-in dialogs post through it too. */
	public static String post(String graphPath, Bundle parameters) {
		Bundle post = parameters == null ? new Bundle() : new Bundle(parameters);
		String postId = String.valueOf(sLastPostId.incrementAndGet());
		post.putString("graph_path", graphPath);
		post.putString("post_id", postId);
		POSTED.add(post);
		return postId;
	}
}
