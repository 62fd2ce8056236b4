/*
 * Wraps a caller-built view in a fragment: the constructor stores it and onCreateView returns it
 * unchanged.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VideoImageShowFragment extends Fragment {
    private View view;

    /**
     * Suppresses lint's warning about this non-default fragment constructor.
     */
    @SuppressLint("ValidFragment")
    public VideoImageShowFragment(View view) {
        super();
        this.view = view;
    }

    /**
     * Used when the framework re-creates the fragment; view then stays null.
     */
    public VideoImageShowFragment() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        // Returns null if no view was passed in, so nothing is displayed.
        return view;
    }
}
