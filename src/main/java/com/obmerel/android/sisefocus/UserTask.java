package com.obmerel.android.sisefocus;

import android.os.AsyncTask;

/**
 * Background task of the app's screens: onPreExecute runs at once on the caller's thread,
 * doInBackground on a worker, and onPostExecute with its result on the main looper.
 */
public abstract class UserTask extends AsyncTask<Object, Object, Object> {

	@Override
	public void onPreExecute() {
	}

	@Override
	public abstract Object doInBackground(Object... params);

	@Override
	public void onPostExecute(Object result) {
	}
}
