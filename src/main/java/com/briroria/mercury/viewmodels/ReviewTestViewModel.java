/*
 * Offers the three ways out of the test review: home, more learning, or the same test again. Each
 * one starts its activity and closes the review screen so that Back cannot return to it.
 */
package com.briroria.mercury.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.briroria.mercury.R;
import com.briroria.mercury.models.TestResult;
import com.briroria.mercury.mvvm.ViewModelBase;
import com.briroria.mercury.views.LearnActivity;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.TestActivity;

public class ReviewTestViewModel extends ViewModelBase {
    private Context context;
    private TestResult result;

    public ReviewTestViewModel(Context context, TestResult result) {
        this.context = context;
        this.result = result;
    }

    public void home() {
        Intent i  = new Intent(context, MainActivity.class);
        context.startActivity(i);
        ((Activity) context).finish(); // don't allowed to back here
    }

    public void continueLearn() {
        Intent i  = new Intent(context, LearnActivity.class);
        context.startActivity(i);
        ((Activity) context).finish(); // don't allowed to back here
    }

    public void testAgain() {
        Intent i = new Intent(context, TestActivity.class);
        // The result's character list is empty after a test of all learned characters, because
        // that path in TestViewModel never fills it; the else branch then sends true instead of a
        // word list.
        String [] value = result.getAllCharacters().toArray(new String[0]);
        if (value.length > 0) {
            i.putExtra(context.getResources().getResourceName(R.string.parameter), value);
        } else {
            i.putExtra(context.getResources().getResourceName(R.string.parameter), true);
        }

        context.startActivity(i);
        ((Activity) context).finish(); // don't allowed to back here
    }
}
