/*
 * Shows one character page. onViewCreated finds the views and takes the shared view model from the
 * host CharacterActivity, then calls update(). update() fills in the romaji, a position label, two
 * WritingViews with the hiragana and katakana strokes, and an asset image loaded through Picasso.
 * setIndex chooses which entry of the view model's character array the page shows; index starts at
 * 0.
 */
package com.briroria.mercury.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briroria.mercury.R;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.viewmodels.CharacterViewModel;
import com.squareup.picasso.Picasso;

public class CharacterFragment extends Fragment {
    private CharacterViewModel viewModel;
    private CharacterItem characterItem;
    private int index;
    private int size;

    private TextView romajiTextView;
    private TextView positionTextView;

    private WritingView writingView;
    private WritingView writingView2;
    private ImageView characterImage;

    private LinearLayout tab1;
    private LinearLayout tab2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_character, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Total character count from DataHelper; it is the denominator of the position label.
        size = DataHelper.getInstance().getCharacters().size();
        // The cast requires the host to be a CharacterActivity; any other host throws
        // ClassCastException here.
        viewModel = ((CharacterActivity) getActivity()).getViewModel();
        romajiTextView = (TextView) view.findViewById(R.id.romajiTextView);
        positionTextView = (TextView) view.findViewById(R.id.tempTextView);
        writingView = (WritingView) view.findViewById(R.id.writingView);
        writingView2 = (WritingView) view.findViewById(R.id.writingView2);
        characterImage = (ImageView) view.findViewById(R.id.characterImage);
        tab1 = (LinearLayout) view.findViewById(R.id.tab1);
        tab2 = (LinearLayout) view.findViewById(R.id.tab2);

        // update() runs only after every view above is assigned, because it writes to them.
        update();
    }

    /**
     * Does nothing until onViewCreated has set viewModel, or when the array slot is null. The
     * entry comes from this fragment's own index, while the label uses viewModel.getIndex(): for
     * example, view-model index 4 and size 10 give "5/10".
     */
    public void update() {
        if (viewModel != null) {
            // An index outside the array throws ArrayIndexOutOfBoundsException.
            characterItem = viewModel.getCharacters()[index];
            if (characterItem != null) {
                romajiTextView.setText(characterItem.getRomaji());
                positionTextView.setText((viewModel.getIndex() + 1) + "/" + size);
                writingView.setSVGPaths(DataHelper.getInstance().getKanjiVg(characterItem.getHiragana()));
                writingView2.setSVGPaths(DataHelper.getInstance().getKanjiVg(characterItem.getKatakana()));

                Picasso
                    .with(getActivity())
                    .load("file:///android_asset/images/" + characterItem.getRomaji() + ".png")
                    .into(characterImage);
            }
        }
    }

    /**
     * Only stores the index; call update() afterwards to redraw a page that already has its views.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
