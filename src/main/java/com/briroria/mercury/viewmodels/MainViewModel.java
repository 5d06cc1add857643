/*
 * Starts the other screens from the main menu. learn, options and table open their activities
 * directly. test opens the test screen with true as its parameter instead of a word list.
 */
package com.briroria.mercury.viewmodels;

import android.content.Context;
import android.content.Intent;

import com.briroria.mercury.R;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.mvvm.ViewModelBase;
import com.briroria.mercury.views.LearnActivity;
import com.briroria.mercury.views.OptionsActivity;
import com.briroria.mercury.views.TableActivity;
import com.briroria.mercury.views.TestActivity;

public class MainViewModel extends ViewModelBase {
    private Context context;
    public MainViewModel(Context context) {
        super();
        this.context = context;
    }

    public void learn() {
        Intent i = new Intent(context, LearnActivity.class);
        context.startActivity(i);
    }

    public void options() {
        Intent i = new Intent(context, OptionsActivity.class);
        context.startActivity(i);
    }

    public void table() {
        Intent i = new Intent(context, TableActivity.class);
        context.startActivity(i);
    }

    public boolean test() {
        // Only the first learn character is checked. If its learned bit (1) is clear, the method
        // returns false and starts nothing.
        LearnCharacter character = DataHelper.getInstance().getLearnCharacters().get(0);
        if ((character.getLearnStatus() & 1) == 0) {
            // don't have data yet
            return false;
        } else {
            Intent i = new Intent(context, TestActivity.class);
            i.putExtra(context.getResources().getResourceName(R.string.parameter), true);
            context.startActivity(i);
            return true;
        }

    }
}
