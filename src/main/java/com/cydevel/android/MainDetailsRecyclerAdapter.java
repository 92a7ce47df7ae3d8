/*
 * Binds ten parallel string lists to main_customview rows and loads each row's image by url
 * through one ImageLoader owned by the adapter. RecyclerTouchListener is a separate helper
 * attached to a RecyclerView: it watches touches without consuming them and reports taps and long
 * presses on rows through ClickListener.
 */
package com.cydevel.android;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevel.android.imageloader.ImageLoader;

import java.util.List;

/**
 * Lists projects from parallel lists, one row per index, in main_customview. A row whose Lhide
 * entry is "true" is shown; any other row takes no space, so positions stay those of the lists.
 */
public class MainDetailsRecyclerAdapter extends RecyclerView.Adapter<MainDetailsRecyclerAdapter.MyViewHolder> {
    /**
     * Index i of every list describes the same project. getItemCount takes its size from Lid, so
     * each other list needs at least Lid.size() entries, or binding throws
     * IndexOutOfBoundsException.
     */
    List<String> images, Lid, Ltitle, Lstate, Lrmprice, Lsqft, Lbathroom, Lroom, Lhousesize, Lhide;
    ImageLoader imageLoader;

    public MainDetailsRecyclerAdapter(List<String> images, Activity activity, List<String> Lid, List<String> Ltitle,
                                      List<String> Lstate, List<String> Lrmprice, List<String> Lsqft,
                                      List<String> Lbathroom, List<String> Lroom, List<String> Lhousesize,
                                      List<String> Lhide) {
        this.images = images;
        this.Lid = Lid;
        this.Ltitle = Ltitle;
        this.Lstate = Lstate;
        this.Lrmprice = Lrmprice;
        this.Lsqft = Lsqft;
        this.Lbathroom = Lbathroom;
        this.Lroom = Lroom;
        this.Lhousesize = Lhousesize;
        this.Lhide = Lhide;
        // One loader per adapter, so its memory cache of decoded images is shared by every row of
        // this list.
        imageLoader = new ImageLoader(activity);
    }

    /**
     * Looks up the row's views once per inflated row, so binding only has to set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtitle, tvstate, tvrmprice, tvsqft, tvroom, tvbathroom, tvhousesize;
        public ImageView ivimage;

        public MyViewHolder(View view) {
            super(view);
            tvtitle = (TextView) view.findViewById(R.id.tvtitle);
            tvstate = (TextView) view.findViewById(R.id.tvstate);
            tvrmprice = (TextView) view.findViewById(R.id.tvrmprice);
            tvsqft = (TextView) view.findViewById(R.id.tvsqft);
            tvroom = (TextView) view.findViewById(R.id.tvroom);
            tvbathroom = (TextView) view.findViewById(R.id.tvbathroom);
            tvhousesize = (TextView) view.findViewById(R.id.tvhousesize);
            ivimage = (ImageView) view.findViewById(R.id.ivimage);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_customview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvtitle.setText(Ltitle.get(position));
        holder.tvstate.setText(Lstate.get(position));
        holder.tvrmprice.setText(Lrmprice.get(position));
        holder.tvsqft.setText(Lsqft.get(position));
        holder.tvroom.setText(Lroom.get(position));
        holder.tvbathroom.setText(Lbathroom.get(position));
        holder.tvhousesize.setText(Lhousesize.get(position));
        // The loader records this url against this ImageView, so a recycled holder drops a late
        // download meant for the row it showed before.
        imageLoader.DisplayImage(images.get(position), holder.ivimage);

        // Both outcomes set visibility and height because holders are reused: a holder that showed
        // a hidden row must get WRAP_CONTENT back when it binds a shown one. Any value other than
        // exactly "true", such as "True" or "false", hides the row.
        boolean shown = Lhide.get(position).equals("true");
        holder.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        holder.itemView.getLayoutParams().height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }

    @Override
    public int getItemCount() {
        return Lid.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a row into onClick and a long press into onLongClick, with the row's view and
     * adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, which makes gestureDetector.onTouchEvent report true on
            // the up event of a tap; onInterceptTouchEvent uses that to fire onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press arrives later from the detector's own timing, so the row is
                    // found again from the press coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, events that land on no row never reach the detector.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so the RecyclerView keeps the touch for scrolling, and onTouchEvent
            // here is never asked to handle a stream.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
