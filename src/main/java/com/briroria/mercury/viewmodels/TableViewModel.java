/*
 * Holds the full character list from DataHelper, loaded once in the constructor, for a view to
 * read through getCharacters.
 */
package com.briroria.mercury.viewmodels;

import android.content.Context;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.mvvm.ViewModelBase;

import java.util.List;

public class TableViewModel extends ViewModelBase {
    private Context context;
    private List<CharacterItem> characters;

    public TableViewModel(Context context) {
        super();
        this.context = context;
        characters = DataHelper.getInstance().getCharacters();
    }

    public List<CharacterItem> getCharacters() {
        return characters;
    }
}
