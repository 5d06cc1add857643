/*
 * Adapter for the review screen's list of wrongly answered items. Each string is looked up in
 * DataHelper as a LearnCharacter and shown as its word, a dash, and its content in the
 * wrong_word_template row.
 */
package com.briroria.mercury.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.briroria.mercury.R;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.LearnCharacter;

import java.util.List;

public class WrongListAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> items;

    public WrongListAdapter(Context ctx, List<String> wrongList) {
        super(ctx, R.layout.wrong_word_template, wrongList);
        context = ctx;
        items = wrongList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every non-null item, and convertView is not reused; only a
        // null item returns convertView unchanged.
        View view = convertView;
        String item = items.get(position);
        if (item != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.wrong_word_template, parent, false);
            TextView mainTextView = (TextView) view.findViewById(R.id.mainTextView);
            // The string is a character key; the looked-up record supplies both parts of the
            // displayed text.
            LearnCharacter ch = DataHelper.getInstance().getLearnCharacter(item);
            mainTextView.setText(ch.getWord() + " - " + ch.getContent());
        }
        return view;
    }
}
