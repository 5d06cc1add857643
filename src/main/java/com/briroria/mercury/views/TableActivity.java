/*
 * Lays out the character table as a five-column grid built from TableViewModel's list. Each cell
 * shows the hiragana, katakana and romaji of one CharacterItem. Its status image comes from a
 * remember score, derived from the two forms' LearnCharacter records in DataHelper and matched
 * against ascending thresholds. Tapping a cell opens CharacterActivity with that item as the
 * extra, and the action bar's up button closes the screen.
 */
package com.briroria.mercury.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.viewmodels.TableViewModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableActivity extends MasterActivity {

    private GridLayout tableLayout;
    private TableViewModel viewModel;
    /**
     * Thresholds in ascending insertion order, which LinkedHashMap preserves; the first key not
     * below the score picks the image. A score of -1 matches -0.1, and 0 matches 30. A score above
     * 100 matches no key and keeps the template's image.
     */
    private static Map<Double, Integer> statusImages = new LinkedHashMap<>();
    private Tracker tracker;

    static {
        statusImages.put(-0.1, R.drawable.remember_z);
        statusImages.put(30D, R.drawable.remember_d);
        statusImages.put(50D, R.drawable.remember_c);
        statusImages.put(80D, R.drawable.remember_b);
        statusImages.put(100D, R.drawable.remember_a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.table_page_title);

        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tableLayout = (GridLayout)findViewById(R.id.tableLayout);

        viewModel = new TableViewModel(this);
        drawTable(viewModel.getCharacters());
    }

    private void drawTable(List<CharacterItem> characters) {
        // Five columns by eleven rows gives 55 cells; each item's index decides its cell below.
        tableLayout.setColumnCount(5);
        tableLayout.setRowCount(11);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point size = new Point();
        // Reads the display width so each cell is at least one fifth of the screen wide.
        this.getWindowManager().getDefaultDisplay().getSize(size);

        for (CharacterItem item : characters) {
            // Inflated without a parent; its GridLayout params are assigned before it is added.
            View itemView = inflater.inflate(R.layout.table_item_template, null);
            itemView.setMinimumWidth(size.x / 5);
            FrameLayout mainLayout = (FrameLayout)itemView.findViewById(R.id.mainLayout);
            ImageView statusImage = (ImageView)itemView.findViewById(R.id.statusImage);
            TextView hiraganaTextView = (TextView) itemView.findViewById(R.id.hiraganaTextView);
            TextView katakanaTextView = (TextView) itemView.findViewById(R.id.katakanaTextView);
            TextView romajiTextView = (TextView) itemView.findViewById(R.id.romajiTextView);

            hiraganaTextView.setText(item.getHiragana());
            katakanaTextView.setText(item.getKatakana());
            romajiTextView.setText(item.getRomaji());

            LearnCharacter hira = DataHelper.getInstance().getLearnCharacter(item.getHiragana());
            LearnCharacter kata = DataHelper.getInstance().getLearnCharacter(item.getKatakana());
            // -1 marks a character with no score yet. When katakana lacks bit 2 of its learn
            // status, hiragana's score is used only if hiragana has that bit. Otherwise the score
            // stays -1.
            double remember = -1;
            if ((kata.getLearnStatus() & 2) == 0) {
                if ((hira.getLearnStatus() & 2) != 0)
                    remember = hira.getRemember();
            } else {
                // When katakana has bit 2, both scores are averaged whatever hiragana's bit is: 80
                // and 60 give 70, whose first threshold is 80, so remember_b is shown.
                remember = (kata.getRemember() + hira.getRemember()) / 2;
            }

            for (Map.Entry<Double, Integer> entry : statusImages.entrySet()) {
                if (entry.getKey() >= remember) {
                    statusImage.setImageResource(entry.getValue());
                    break;
                }
            }

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Row-major placement: index 12 lands in row 2, column 2.
            params.rowSpec = GridLayout.spec(item.getIndex() / 5);
            params.columnSpec = GridLayout.spec(item.getIndex() % 5);
            itemView.setLayoutParams(params);
            // The listener goes on the inner FrameLayout, so touches on that layout open the
            // character.
            mainLayout.setOnClickListener(new TableItemClickListener(this, item));
            tableLayout.addView(itemView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is consumed by closing the activity; any other item is left to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * An inner class rather than a static one, so onClick can call the enclosing activity's
     * getResources() to build the extra key.
     */
    class TableItemClickListener implements View.OnClickListener {

        private Context context;
        private CharacterItem ch;

        public TableItemClickListener(Context context, CharacterItem ch) {
            this.context = context;
            this.ch = ch;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CharacterActivity.class);
            // Uses the same resource-name key that receiving activities read their parameter with.
            intent.putExtra(getResources().getResourceName(R.string.parameter), ch);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, once per return to this screen.
        tracker.setScreenName("Table");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
