package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the SimpleSideDrawer library, which no registry serves: the left menu is laid over
 * the activity's content, where the activity's findViewById finds its views, and shown or hidden.
 */
public class SimpleSideDrawer {

    private final Activity mActivity;
    private View mLeftBehindView;

    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
    }

    public void setLeftBehindContentView(int layout) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mLeftBehindView = LayoutInflater.from(mActivity).inflate(layout, content, false);
        mLeftBehindView.setVisibility(View.GONE);
        content.addView(mLeftBehindView);
    }

    public void toggleLeftDrawer() {
        mLeftBehindView.setVisibility(mLeftBehindView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void close() {
        mLeftBehindView.setVisibility(View.GONE);
    }
}
