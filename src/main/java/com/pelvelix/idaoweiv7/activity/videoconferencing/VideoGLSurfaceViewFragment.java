/*
 * Shows a view built by the caller: the view given to the constructor is returned unchanged from
 * onCreateView, so the fragment adds no layout of its own.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *	视频会议 大小视频 GLSurfaceView 承载的fragment
 */
public class VideoGLSurfaceViewFragment extends Fragment {
    private View view;

    /**
     * Lint's check on non-default fragment constructors is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public VideoGLSurfaceViewFragment(View view) {
        super();
        this.view = view;
    }

    /**
     * A fragment re-created by the framework comes through this constructor, leaving view null.
     */
    public VideoGLSurfaceViewFragment() {
        super();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        // Null when no view was passed in, in which case the fragment shows nothing.
        return view;
    }
}
