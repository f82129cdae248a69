/*
 * Backs a RecyclerView of study records, showing each Study's title with a coloured required or
 * optional tag, a type icon, the study time, the credit and earned score, and a network image.
 * Item clicks report the holder's last bound position to the listener set through
 * setOnItemClickListener. setData replaces the list and calls notifyDataSetChanged so every
 * visible row rebinds.
 */
package cn.brirador.dmmwsadapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
 * 云教育-----我的学习记录适配器；
 * 
 */
public class StudyRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
        final MeetViewHolder hv = (MeetViewHolder) holder;
        hv.position = position;
        //必学或选学
        String isbx = list.get(position).getType();
        // Type "1" prefixes the title with a red [必学] tag rendered through Html.fromHtml; any
        // other value, including null, gets the blue [选学] tag.
        if ("1".equals(isbx)) {
            hv.tit.setText(Html.fromHtml("<font color=\"#ff0700\">[必学]</font>"
                    + list.get(position).getTitle()));
        } else {
            hv.tit.setText(Html.fromHtml("<font color=\"#6495ED\">[选学]</font>"
                    + list.get(position).getTitle()));
        }
        String typed = list.get(position).getTyped();
        // The icon depends on a separate field, getTyped, not on the required flag checked above.
        if ("1".equals(typed)) {
            hv.tit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdxx7, 0, 0, 0);
        } else {
            hv.tit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdxx8, 0, 0, 0);
        }
        // Shows the study time rather than the upload date that StudyAdapter uses.
        hv.date.setText("学习时间：" + FlagHelpor.splitDate(list.get(position).getStudyTime(), " "));
        // The spaces in the literal keep the earned score apart from the credit on one line, e.g.
        // 5 and 4 give 学分：5分, a run of spaces, then 得分：4分.
        hv.score.setText("学分：" + list.get(position).getScore() + "分             得分："
                + list.get(position).getMyscore() + "分");

        // wdxx5 serves as the placeholder for all three image states.
        ImageLoader.getInstance().displayImage(
                list.get(position).getUrl(),
                hv.icon,
                ImageLoadOptions.getPhotoOptions(R.drawable.wdxx5, R.drawable.wdxx5,
                        R.drawable.wdxx5));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_study_fitem_layout,
                parent, false);
        // Replaces the inflated params so the item fills the parent's width and wraps its content
        // height.
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MeetViewHolder(v);
    }

    class MeetViewHolder extends RecyclerView.ViewHolder {
        public TextView tit;
        public TextView date;
        public TextView score;
        public ImageView icon;
        /**
         * Updated on every bind, so after notifyDataSetChanged a click reports the row's current
         * index.
         */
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
                    // Clicks before a listener is registered are ignored.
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
