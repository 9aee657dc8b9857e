package com.bradedex.jinkehome.main.home.ZhuYin;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradedex.jinkehome.Bean.Product;

import java.util.ArrayList;
import java.util.List;

/** The product names a list shows, in order (header and footer rows left out). */
class ShopTestRows {
    static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof Product) l.add(((Product) a.getItem(i)).getName());
        return l;
    }

    static String first(ListView lv) {
        List<String> l = names(lv);
        return l.isEmpty() ? "" : l.get(0);
    }
}
