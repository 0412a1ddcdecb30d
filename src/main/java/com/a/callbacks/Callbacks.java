/*
 * Small listener interfaces for finishing, completing and failing with a code and message;
 * FullCallback joins failure and done.
 */
package com.a.callbacks;

public interface Callbacks {

	public interface Finished {
		public void onFinished();
	}

	public interface Done {
		public void onDone();
	}

	public interface Failure {
		public void onFailure(int code, String message);
	}

	public interface FullCallback extends Failure, Done {

	}
}
