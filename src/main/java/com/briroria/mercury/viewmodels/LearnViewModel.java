/*
 * Runs a lesson over a small batch of characters, showing each one across three tabs. The
 * constructor picks the batch and resumes at the character saved in settings. Each move through
 * setCurrentIndex marks the character as learned, loads its strokes, plays its audio and notifies
 * listeners of the new word and content. next and prev step through tabs and characters; after the
 * last tab of the last character, the batch's words go to the test screen and this screen closes.
 * onNavigatedFrom saves the current position and writes the batch back.
 */
package com.briroria.mercury.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.briroria.mercury.R;
import com.briroria.mercury.helpers.AudioHelper;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.mvvm.ViewModelBase;
import com.briroria.mercury.views.TestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LearnViewModel extends ViewModelBase {
    /**
     * Names sent through onPropertyChanged by the matching setters.
     */
    public static final String CONTENT = "Content";
    public static final String WORD = "Word";
    public static final String NEXT_TEXT = "NextText";
    public static final String PREV_TEXT = "PrevText";
    public static final String TAB = "Tab";

    private String word;
    private String content;
    private List<String> strokes;

    private String nextText;
    private String prevText;
    private Context context;
    /**
     * Stays -1 until the constructor selects a character. It is a position in the batch, not in
     * the full list.
     */
    private int currentIndex = -1;
    private List<LearnCharacter> characters = new ArrayList<>();
    private LearnCharacter currentCharacter;
    private int tab = 1;
    private static int MAX_TAB = 3;

    public LearnViewModel(Context context) {
        super();
        this.context = context;
        nextText = context.getString(R.string.next_text);
        prevText = context.getString(R.string.prev_text);

        LearnCharacter lastCharacter = null;
        // load up to 5 untested characters in order, stopping when the character type changes
        for (LearnCharacter item : DataHelper.getInstance().getLearnCharacters()) {
            // The check compares against the last character added, not the last one seen, so
            // skipped tested characters of another type do not end the batch.
            if (lastCharacter != null && lastCharacter.getType() != item.getType()) {
                break;
            }
            if ((item.getLearnStatus() & 2) == 0) { // not tested
                characters.add(item);
                lastCharacter = item;
            }
            if (characters.size() == 5) {
                break;
            }
        }

        if (characters.size() == 0) { // load up to 5 random items when nothing is left to learn
            List<LearnCharacter> allCharacters = DataHelper.getInstance().getLearnCharacters();
            Random rand = new Random();
            for (int i = 0; i < 5; i++) {
                // Duplicate draws are skipped rather than drawn again, so this fallback batch can
                // hold fewer than five characters.
                int index = rand.nextInt(allCharacters.size());
                LearnCharacter x = allCharacters.get(index);
                if (!characters.contains(x)) {
                    characters.add(x);
                }
            }
        }
        // Each match calls setCurrentIndex, which also marks that character learned and plays its
        // audio; a later match replaces an earlier one.
        for (int i = 0; i < characters.size(); i++) {
            if (characters.get(i).getWord().equals(SettingHelper.getInstance().getCurrentCharacter())) {
                setCurrentIndex(i);
            }
        }
        if (currentIndex == -1) {
            setCurrentIndex(0);
        }
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
        onPropertyChanged(TAB);
        // The forward label becomes the test text only on the last tab of the last character, the
        // same point where next() starts the test.
        if (currentIndex == characters.size() - 1 && tab == MAX_TAB) {
            setNextText(context.getString(R.string.test_text));
        } else {
            setNextText(context.getString(R.string.next_text));
        }
    }

    public List<String> getStrokes() {
        return strokes;
    }


    @Override
    public void onNavigatedFrom() {
        // The saved word lets the next lesson resume here. The update writes back the learned bit
        // that setCurrentIndex set.
        SettingHelper.getInstance().setCurrentCharacter(currentCharacter.getWord());
        DataHelper.getInstance().update(characters);
    }

    private boolean isEndCharacter() {
        return currentIndex == characters.size() - 1;
    }

    public LearnCharacter getCurrentCharacter() {
        return currentCharacter;
    }

    public void setCurrentCharacter(LearnCharacter currentCharacter) {
        this.currentCharacter = currentCharacter;
    }

    public void next() {

        if (tab == MAX_TAB) {
            if (isEndCharacter()) {
                Intent i  = new Intent(context, TestActivity.class);
                String [] words = new String[characters.size()];
                for (int j = 0; j < characters.size(); j++) {
                    words[j] = characters.get(j).getWord();
                }
                // Sends the batch's words as a String[]; MainViewModel and ReviewTestViewModel may
                // send true under the same key instead.
                i.putExtra(context.getResources().getResourceName(R.string.parameter), words);
                context.startActivity(i);
                ((Activity) context).finish(); // don't allowed to back here
            } else {
                // The tab is reset before the index moves. setTab reads currentIndex, but on tab 1
                // it shows the plain next text either way.
                setTab(1);
                setCurrentIndex(currentIndex+1);  // and trigger update component
            }
        } else {
            setTab(tab+1);
        }
    }

    public void prev() {
        if (tab == 1) {
            // On tab 1 of the first character, nothing happens.
            if (currentIndex > 0) {  // when tab = 1, allowed to back last character
                // The index moves before setTab so that setTab's label check sees the earlier
                // character and shows the plain next text.
                setCurrentIndex(currentIndex - 1);
                setTab(MAX_TAB);
            }
        } else {
            setTab(tab-1);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        currentCharacter = characters.get(currentIndex);
        // Strokes are loaded before the WORD notification below, so a listener that reads
        // getStrokes on that event sees the new character's strokes.
        strokes = DataHelper.getInstance().getKanjiVg(currentCharacter.getWord());
        // Bit 1 marks a character as learned; MainViewModel and TestViewModel read this bit to
        // decide what can be tested.
        currentCharacter.setLearnStatus(currentCharacter.getLearnStatus() | 1);// update status
        setWord(currentCharacter.getWord());
        setContent(currentCharacter.getContent());
        AudioHelper.getInstance().playAudio(currentCharacter.getContent());
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        // Listeners are notified only when the text really changes, so repeated setTab calls with
        // the same label send nothing.
        if (this.nextText == null || !this.nextText.equals(nextText)) {
            this.nextText = nextText;
            onPropertyChanged(NEXT_TEXT);
        }
    }

    public String getPrevText() {
        return prevText;
    }

    public void setPrevText(String prevText) {
        if (this.prevText == null || !this.prevText.equals(prevText)) {
            this.prevText = prevText;
            onPropertyChanged(PREV_TEXT);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        onPropertyChanged(CONTENT);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
        onPropertyChanged(WORD);
    }
}
