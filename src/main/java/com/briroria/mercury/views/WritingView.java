/*
 * Compound view for stroke-order practice. It inflates a layout holding a main DrawAnimateView and
 * a horizontal RecyclerView. setSVGPaths gives the main view the full path list, and gives the
 * strip one item per path, where item i draws the first i+1 paths, so the strip shows the
 * character built up stroke by stroke. Tapping the main view, or calling play(), starts its
 * autoplay and tells the optional listener through onPlay.
 */
package com.briroria.mercury.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briroria.mercury.R;

import java.util.ArrayList;
import java.util.List;

public class WritingView extends LinearLayout {

    private static final String TAG = "WritingView";
    private DrawAnimateView animateView;
    private RecyclerView pathList;

    private OnWritingControlListener mListener;

    public WritingView(Context context) {
        super(context);
        // Every constructor ends in setupView, so the child layout exists whether the view is
        // created in code or from XML.
        setupView(context);
    }

    public WritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public WritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WritingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added as the single child of this LinearLayout.
        View v = inflater.inflate(R.layout.writing_view, null);
        addView(v);

        animateView = (DrawAnimateView) v.findViewById(R.id.writing_draw_view);
        pathList = (RecyclerView) v.findViewById(R.id.writing_path_list);
        // A horizontal, non-reversed list, so the first stroke sits at the left.
        pathList.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        };
        animateView.setOnClickListener(listener);
    }

    public void play() {
        animateView.autoplay();
        // The listener is optional; without one, play only animates.
        if (mListener != null)
            mListener.onPlay();
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setOnWritingControlListener(OnWritingControlListener listener) {
        mListener = listener;
    }

    public void setSVGPaths(List<String> svgs) {
        animateView.setSVGPaths(svgs);
        // A new adapter is built on every call, so the strip always matches the latest list.
        PathAdapter pathAdapter = new PathAdapter(svgs);
        pathList.setAdapter(pathAdapter);
        pathAdapter.notifyDataSetChanged();
    }

    public interface OnWritingControlListener {
        void onPlay();
        void onPause();
    }

    class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<List<String>> mPaths = new ArrayList<List<String>>();


        public PathAdapter(List<String> paths) {
            for (int i = 0; i < paths.size(); i++) {
                // subList returns a view backed by paths, not a copy. Three paths give [p0], [p0,
                // p1] and [p0, p1, p2].
                List<String> elem = paths.subList(0, i + 1);
                mPaths.add(elem);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.path_view_item, parent, false);
            return new PathViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PathViewHolder pathViewHolder = (PathViewHolder) holder;
            // Position i gets the prefix of the first i+1 paths.
            pathViewHolder.pathView.setSVGPaths(mPaths.get(position));
        }

        @Override
        public int getItemCount() {
            return mPaths.size();
        }

        class PathViewHolder extends RecyclerView.ViewHolder {
            DrawAnimateView pathView;

            public PathViewHolder(View itemView) {
                super(itemView);
                pathView = (DrawAnimateView) itemView.findViewById(R.id.path_view);
            }
        }
    }
}
