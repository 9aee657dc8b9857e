/*
 * Backs a contact list in which each row shows a Person's nickname and phone number. Rows are
 * reused through convertView, and each item id is its position.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;

import java.util.List;

/**
 * Description: 常用联系人列表，每行显示姓名与手机号
 */
public class Adapter_contact extends BaseAdapter {
    private Context mContext;
    /**
     * Stores the caller's list itself, so later edits show after notifyDataSetChanged; it must not
     * be null.
     */
    private List<Person> persons;

    public Adapter_contact(Context context, List<Person> persons) {
        mContext = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Person getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout params; the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        }
        // Both TextViews are looked up on every call, since no view holder is kept.
        Person p = persons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(p.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_contact_number)).setText(p.getTelNumber());
        return convertView;
    }
}
