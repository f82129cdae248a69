/*
 * Backs a RecyclerView of Study items, binding each to a title with a type icon, an upload date, a
 * credit score and a network image. Each holder remembers the position it was last bound to, and
 * its click handler passes that position to the listener registered with setOnItemClickListener.
 * setData swaps the list and notifies, so the recycler rebinds all visible rows.
 */
package cn.brirador.dmmwsadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.FlagHelpor;
import cn.brirador.dmmwsutils.ImageLoadOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 云教育-----我的学习适配器；
 * 
 */
public class StudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Study> list;

    public void setData(List<Study> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MeetViewHolder instances.
        final MeetViewHolder hv = (MeetViewHolder) holder;
        // Stored so the click handler set up in the holder constructor can report which row was
        // tapped.
        hv.position = position;
        String typed = list.get(position).getTyped();
        // A typed value of "1" puts the wdxx7 icon at the start of the title; anything else,
        // including null, uses wdxx8.
        if ("1".equals(typed)) {
            hv.tit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdxx7, 0, 0, 0);
        } else {
            hv.tit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdxx8, 0, 0, 0);
        }
        hv.tit.setText(list.get(position).getTitle());
        hv.date.setText("上传时间：" + FlagHelpor.splitDate(list.get(position).getDate(), " "));
        hv.score.setText("学分：" + list.get(position).getScore() + "分");
        hv.icon.setTag(list.get(position).getUrl());
        try {
            // wdxx5 fills all three placeholder slots of ImageLoadOptions.getPhotoOptions; an
            // exception thrown while starting the load is caught, leaving the text fields already
            // bound.
            ImageLoader.getInstance().displayImage(
                    list.get(position).getUrl(),
                    hv.icon,
                    ImageLoadOptions.getPhotoOptions(R.drawable.wdxx5, R.drawable.wdxx5,
                            R.drawable.wdxx5));
        } catch (Exception e) {}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_study_fitem_layout,
                parent, false);
        // Replaces the inflated params so each item spans the parent width and wraps its height.
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MeetViewHolder(v);
    }

    class MeetViewHolder extends RecyclerView.ViewHolder {
        public TextView tit;
        public TextView date;
        public TextView score;
        public ImageView icon;
        public int position;

        public MeetViewHolder(final View v) {
            super(v);
            tit = (TextView) v.findViewById(R.id.study_item_title);
            date = (TextView) v.findViewById(R.id.study_item_date);
            score = (TextView) v.findViewById(R.id.study_item_score);
            icon = (ImageView) v.findViewById(R.id.study_item_icon);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be registered after the
                    // holders exist; with none set, clicks do nothing.
                    if (listener != null) {
                        listener.onItemClick(v, MeetViewHolder.this.position);
                    }
                }
            });
        }
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
