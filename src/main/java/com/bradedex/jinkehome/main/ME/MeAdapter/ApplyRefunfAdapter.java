/*
 * Shows one checkbox row per map in the list, labelled with the map's "description" value, and
 * keeps the "id" values of checked rows in a sorted set. Each check or uncheck updates that set
 * and then hands the whole set to the registered onCheckSetListener, so the receiver always sees
 * the current selection. The callback is called without a null check, so a listener must be
 * registered before any row's checked state can change.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ApplyRefunfAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Each map must hold "description" for the label and "id" for the selection key; the adapter
     * reads it by position and keeps the caller's list rather than a copy.
     */
    private List<HashMap<String,String>> list;
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        CheckBox check;
        public MyViewHolder(View itemView) {
            super(itemView);
            text= (TextView) itemView.findViewById(R.id.season);
            check= (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
  /**
   * Holds the checked ids for all rows, not for one view. A TreeSet keeps them unique and in
   * string order, so two rows sharing an id store it once, and unchecking either removes it.
   */
  private  Set<String> set;
    public ApplyRefunfAdapter(Context context,List<HashMap<String,String>> list){
        this.context=context;
        this.list=list;
        set=new TreeSet<String>();

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myviewholder= (MyViewHolder) holder;
        myviewholder.text.setText(list.get(position).get("description"));
        // The listener is replaced on each bind before setChecked runs, so the state change below
        // adds or removes this position's id, not the id the recycled row showed before.
        myviewholder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    set.add(list.get(position).get("id"));
                } else {
                    set.remove(list.get(position).get("id"));
                }
                // Passes the live set, not a copy, so later toggles also change what the receiver
                // holds.
                mOnCheckSetListener.onCheckedSet(set);
            }
        });
        // A reused row shows its own reason's state; a change here only repeats what the set holds.
        myviewholder.check.setChecked(set.contains(list.get(position).get("id")));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_refunddetail, null);

        return new MyViewHolder(view);
    }

    /**
     * Selection callback; it receives the adapter's own set after every add or remove.
     */
    public static interface onCheckSetListener{
        void onCheckedSet(Set<String> checkedSet);
    }

    onCheckSetListener mOnCheckSetListener=null;

    public void setOnCheckSetListener(onCheckSetListener l){
        mOnCheckSetListener=l;
    }
}
