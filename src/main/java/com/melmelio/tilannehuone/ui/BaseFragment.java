/*
 * Common base for the app's screens. It logs each lifecycle step under the subclass's name. At
 * attach it keeps the host context as an IFragmentCallback, but only if the context implements
 * that interface, and it holds it through a weak reference. The protected helpers pass title,
 * floating-button and navigation requests to that callback. Each helper does nothing when the
 * context never implemented the interface or the reference has been cleared.
 */
package com.melmelio.tilannehuone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melmelio.tilannehuone.Log;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Null until onAttach receives a context that implements IFragmentCallback. The weak reference
	 * keeps the fragment from holding its host alive.
	 */
	private WeakReference<IFragmentCallback> mCallback;

	@Override
	public void onAttach(final Context aContext) {
		Log.v(TAG, "base.onAttach()");
		super.onAttach(aContext);
		// A context that does not implement the interface leaves the field as it was.
		if(aContext instanceof IFragmentCallback) {
			mCallback = new WeakReference<IFragmentCallback>((IFragmentCallback) aContext);
		}
	}

	@Override
	public void onResume() {
		Log.v(TAG, "base.onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.v(TAG, "base.onPause()");
		super.onPause();
	}

	@Override
	public void onCreate(final Bundle aSavedInstanceState) {
		Log.v(TAG, "base.onCreate()");
		super.onCreate(aSavedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "base.onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Log.v(TAG, "base.onStart()");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.v(TAG, "base.onStop()");
		super.onStop();
	}

	@Override
	public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedInstanceState) {
		Log.v(TAG, "base.onCreateView()");
		// The default Fragment implementation supplies no view of its own here, so subclasses that
		// show content override this method.
		return super.onCreateView(aInflater, aContainer, aSavedInstanceState);
	}

	@Override
	public void onDestroyView() {
		Log.v(TAG, "base.onDestroyView()");
		super.onDestroyView();
	}

	/**
	 * Returns null both before a suitable attach and after the referenced host has been collected.
	 */
	private IFragmentCallback getCallback() {
		Log.v(TAG, "getCallback(), mCallback==null: " + (mCallback == null));
		return mCallback != null ? mCallback.get() : null;
	}

	protected void setActionBarTitle(final int aResourceId, final boolean aShowRefresh) {
		Log.v(TAG, "setActionBarTitle(), aResourceId=" + aResourceId + ", aShowRefresh=" + aShowRefresh);
		final IFragmentCallback callback = getCallback();
		if (callback != null) {
			// Passes the resolved title text, the concrete fragment class and the refresh flag.
			callback.initFragment(getString(aResourceId), getClass(), aShowRefresh);
		}
	}

	protected void showFloatingButton(final int aDrawableId, final View.OnClickListener aListener) {
		Log.v(TAG, "showFloatingButton(), aDrawableId=" + aDrawableId);
		final IFragmentCallback callback = getCallback();
		if (callback != null) {
			callback.showFloatingButton(aDrawableId, aListener);
		}
	}

	protected void hideFloatingButton() {
		Log.v(TAG, "hideFloatingButton()");
		final IFragmentCallback callback = getCallback();
		if (callback != null) {
			callback.hideFloatingButton();
		}
	}

	protected void showFragment(final Class<? extends Fragment> aFragmentClass) {
		Log.v(TAG, "showFragment(), aFragmentClass=" + aFragmentClass.getSimpleName());
		final IFragmentCallback callback = getCallback();
		if (callback != null) {
			callback.showFragment(aFragmentClass);
		}
	}

}
