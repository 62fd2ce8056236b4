package com.pelvelix.idaoweiv7.activity.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the sales, sales management, contract and value matrix tests. */
public abstract class SalesTestBase extends AccountTestBase {

    /** Hands the screen the result a picker it started returns. */
    protected static void picked(Activity screen, Intent result) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, 11, result);
        waitUntil(() -> true);
    }

    /** Confirms the dialog the screen shows last (a date picker takes the day it opens on). */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }
}
