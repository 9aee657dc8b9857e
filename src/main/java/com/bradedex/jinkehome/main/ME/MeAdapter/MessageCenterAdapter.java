/*
 * Shows message rows with name, send date and content, where each row's content can be collapsed
 * to two lines or expanded by tapping its title. The collapsed or expanded state lives in the
 * model's isFirst flag, not in the view. getView restores that state when a recycled row is bound,
 * and the click handler flips both the view and the flag. An arrow icon sits at 0 degrees when the
 * row is collapsed and at 180 when it is expanded.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.MessageCenterModel;
import com.bradedex.jinkehome.R;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
    private List<MessageCenterModel> datas;
    private Context mContext;

    public MessageCenterAdapter(Context context, List<MessageCenterModel> list) {
        mContext = context;
        datas = list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder {
        TextView tv_content, tv_name, tv_sendDate;
        LinearLayout lay_title;
        ImageView iv_down;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_message_center, null);
            holder = new MyViewHolder();
            holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_message_center_down);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_message_center_content);
            holder.lay_title = (LinearLayout) convertView.findViewById(R.id.lay_message_center_title);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_message_center_name);
            holder.tv_sendDate = (TextView) convertView.findViewById(R.id.tv_message_center_sendDate);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        final MyViewHolder finalHolder = holder;
        final MessageCenterModel model = (MessageCenterModel) getItem(position);
        holder.tv_name.setText(model.getName());
        holder.tv_content.setText(model.getContent());
        holder.tv_sendDate.setText(model.getSendDate());
        // isFirst true means collapsed, with at most 2 lines and 20 ems. False means expanded,
        // with limits of 100 lines and 3000 ems.
        if (model.getIsFirst()) {
            holder.tv_content.setMaxLines(2);
            holder.tv_content.setMaxEms(20);
            // The animation lasts 10 ms, so the arrow turns almost at once to match the state
            // being restored.
            ObjectAnimator.ofFloat(holder.iv_down, "rotation", 180f, 0f).setDuration(10).start();
        } else {
            finalHolder.tv_content.setMaxLines(100);
            finalHolder.tv_content.setMaxEms(3000);
            ObjectAnimator.ofFloat(finalHolder.iv_down, "rotation", 0f, 180f).setDuration(10).start();
        }
        // A new listener is set on each bind so that a tap acts on the model this row now shows,
        // even when the view is recycled.
        holder.lay_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current mode is read back from the TextView: a max of exactly 2 lines counts
                // as collapsed, and any other value counts as expanded. Example: a tap on a
                // collapsed row sets max lines to 100 and isFirst to false, so the next bind of
                // that model opens it expanded.
                if (finalHolder.tv_content.getMaxLines() == 2) {
                    finalHolder.tv_content.setMaxLines(100);
                    finalHolder.tv_content.setMaxEms(3000);
                    ObjectAnimator.ofFloat(finalHolder.iv_down, "rotation", 0f, 180f).setDuration(10).start();
                    model.setIsFirst(false);
                } else {
                    finalHolder.tv_content.setMaxLines(2);
                    finalHolder.tv_content.setMaxEms(20);
                    ObjectAnimator.ofFloat(finalHolder.iv_down, "rotation", 180f, 0f).setDuration(10).start();
                    model.setIsFirst(true);
                }
            }
        });
        return convertView;
    }

    private void resetViewHolder(MyViewHolder holder) {
        holder.tv_content.setMaxLines(2);
        holder.tv_content.setMaxEms(20);

        ObjectAnimator.ofFloat(holder.iv_down, "rotation", 180f, 0f).setDuration(10).start();
    }
}
