/*
 * Base for the SDK's dialog views. The constructor sets the view type through initViewType, stores
 * the context and builds a cancel listener that forwards cancellation to the ApiManager instance.
 * Subclasses build rootView in bind, after which findView and getRootView work. The lifecycle
 * hooks are empty defaults.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.util.ResourceUtil;

public abstract class BaseDialogView implements View.OnClickListener {
	protected ViewType viewType;
	protected ViewGroup rootView;
	protected DialogInterface.OnCancelListener cancelListener;
	protected AccountApi presenter;
	protected Context context;

	public abstract void onViewEvent(EventType eventType, Object data);

	/**
	 * Binds the data object this view shows.
	 * 
	 * @param data
	 *            : the data to bind.
	 */
	public abstract void bind(Object data);
	/**
	 * init viewcontroller with viewType!!!
	 */
	protected abstract void initViewType();

	public BaseDialogView(Context context) {
		// Called before context is assigned, so a subclass override must not use context or rely
		// on its own field initialisers.
		initViewType();// default initiated with viewtype.
		this.context = context;
		initialize();
	}

	public void initialize() {
		presenter = ApiManager.getInstance();
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				presenter.cancel();
			}
		};
	}

	public ViewType getViewType() {
		return viewType;
	}

	protected View findView(int id) {
		// Depends on rootView, which subclasses set in bind; before that it is null and this call
		// throws NullPointerException.
		return rootView.findViewById(id);
	}

	public int getViewId() {
		// Derived from hashCode, so the id follows object identity unless a subclass overrides
		// hashCode.
		return hashCode();
	}

	@Override
	public void onClick(View v) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onHide() {

	}

	public View getRootView() {

		return rootView;
	}

	public String getLocalizedString(String stringId) {
		return context.getString(ResourceUtil.getStringId(context, stringId));
	}

}
