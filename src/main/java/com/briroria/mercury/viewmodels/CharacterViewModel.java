/*
 * Keeps a three-slot carousel of characters around one position in the full character list,
 * wrapping at both ends. The constructor lays out the slots for the given character, or for
 * position 0 when the character is not in the list. setSelectedTab then moves the position one
 * step forward or back, depending on which tab was picked, and lays out the slots again so the
 * view keeps showing neighbours.
 */
package com.briroria.mercury.viewmodels;

import android.content.Context;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.mvvm.ViewModelBase;

import java.util.List;

public class CharacterViewModel extends ViewModelBase {
    private int selectedTab = 1; // 1 - 2 - 3
    private int index;
    private List<CharacterItem> allCharacters;
    /**
     * Slots 3 and 4 always repeat slots 0 and 1, so the array reads as one continuous strip.
     */
    private CharacterItem[] characters = new CharacterItem[5];
    private Context context;
    private int count;

    public CharacterViewModel(Context context, CharacterItem character) {
        super();
        this.context = context;
        allCharacters = DataHelper.getInstance().getCharacters();
        count = allCharacters.size();
        this.index = allCharacters.indexOf(character);
        if (index >= 0) {
            updateCharacters(index, 1);
        } else {
            updateCharacters(0, 1);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * The tab decides which slot holds the current character: tab 1 uses slot 1, tab 2 uses slot 2
     * and tab 3 uses slot 0. For example, with 10 items and index 0 on tab 1 the slots hold items
     * 9, 0, 1, 9, 0. Any other tab value leaves the array as it was.
     */
    private void updateCharacters(int index, int selectedTab) {
        switch (selectedTab) {
            case 1:
                characters[0] = characters[3] = allCharacters.get((count + index - 1) % count);
                characters[1] = characters[4] = allCharacters.get(index);
                characters[2] = allCharacters.get((index + 1) % count);
                break;
            case 2:
                characters[0] = characters[3] = allCharacters.get((index + 1) % count);
                characters[1] = characters[4] = allCharacters.get((count + index - 1) % count);
                characters[2] = allCharacters.get(index);
                break;
            case 3:
                characters[0] = characters[3] = allCharacters.get(index);
                characters[1] = characters[4] = allCharacters.get((index + 1) % count);
                characters[2] = allCharacters.get((count + index - 1) % count);
                break;
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        // This is the tab difference modulo 3: 1 means one step forward, 2 one step back, and 0
        // (same tab) changes nothing. Going from tab 3 to tab 1 gives (1-3+3)%3 = 1, a forward
        // step. Going from index 4 on tab 1 (slots 3, 4, 5) to tab 2 gives index 5 and slots 6, 4,
        // 5, so only one slot changes.
        int direction = (selectedTab - this.selectedTab + 3) % 3;
        this.selectedTab = selectedTab;
        switch (direction) {
            case 1:
                index = (index + 1) % count;
                updateCharacters(index, selectedTab);
                break;
            case 2:
                index = (index + count - 1) % count;
                updateCharacters(index, selectedTab);
                break;
        }
    }

    public CharacterItem[] getCharacters() {
        return characters;
    }
}
