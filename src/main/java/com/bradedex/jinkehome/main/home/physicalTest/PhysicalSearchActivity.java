/*
 * Runs a keyword search screen that keeps up to ten recent keywords in SharedPreferences as a
 * single comma-joined string, oldest first. Each search, whether from the Enter key, the search
 * icon or a tap on a history row, opens the medical list with the keyword and then calls Save.
 * Save moves the keyword to the newest position, persists the string, and rebuilds the list newest
 * first. The clear button wipes the stored history and shows an empty list.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.ListViewForScrollView;
import com.bradedex.jinkehome.main.home.ZhuYin.Adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhysicalSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_search;
    private ImageView iv_back, iv_search;
    private Button btn_clear;
    private ListViewForScrollView lv_search;

    private Intent mIntent;
    private String name;
    /**
     * Holds the keywords behind the history list; after initEvent it is reassigned to the stored
     * order, but the adapter keeps the reversed list it was given.
     */
    private List<String> list = new ArrayList<>();

    private SearchHistoryAdapter hisAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_physical);
        intiView();
        initEvent();
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        //历史记录
        SharedPreferences sp = getSharedPreferences("history_physical", MODE_PRIVATE);
        String save_Str = sp.getString("history", "");
        // A stored string such as "a,b," splits to [a, b] because split drops trailing empty
        // strings; an empty string splits to a single empty element.
        String[] hisArrays = save_Str.split(",");

        String[] his = new String[hisArrays.length];
        final int count = hisArrays.length;
        // Reverses the stored order so the most recent keyword is shown first: [a, b, c] becomes
        // [c, b, a].
        for (int i = 0; i < count; i++) {
            his[i] = hisArrays[count - i - 1];
        }

        list = new ArrayList<>();
        list = Arrays.asList(his);

        // An empty stored string would otherwise show one blank row from the single empty element.
        if (save_Str.isEmpty()) {
            list = new ArrayList<>();
        }
        hisAdapter = new SearchHistoryAdapter(this, list);
        lv_search.setAdapter(hisAdapter);

        list = Arrays.asList(hisArrays);

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the keyword from the adapter rather than the list field, so it matches the
                // row actually shown.
                name = (String) parent.getAdapter().getItem(position);
                mIntent = new Intent(PhysicalSearchActivity.this, MedicalListActivity.class);
                mIntent.putExtra("name", name);
                startActivity(mIntent);
                Save(name);

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down event, so one Enter press triggers a single search
                // rather than one for the press and one for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    name = et_search.getText().toString();
                    if (!name.isEmpty()) {
                        mIntent = new Intent(PhysicalSearchActivity.this, MedicalListActivity.class);
                        mIntent.putExtra("name", name);
                        startActivity(mIntent);
                        Save(name);
                        // Returning true consumes Enter; with an empty field it falls through to
                        // false and the EditText handles the key as usual.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void intiView() {
        et_search = (EditText) findViewById(R.id.et_physical_search);
        iv_back = (ImageView) findViewById(R.id.iv_physical_search_back);
        lv_search = (ListViewForScrollView) findViewById(R.id.lv_physical_search_list);
        btn_clear = (Button) findViewById(R.id.btn_physical_search_clear);
        iv_search = (ImageView) findViewById(R.id.iv_physical_search_start);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_physical_search_back:
                this.finish();//退出本页面
                break;
            case R.id.iv_physical_search_start:
                if (!et_search.getText().toString().isEmpty()) {
                    name = et_search.getText().toString();
                    mIntent = new Intent(PhysicalSearchActivity.this, MedicalListActivity.class);
                    mIntent.putExtra("name", name);
                    startActivity(mIntent);
                    Save(et_search.getText().toString());
                }
                break;
            case R.id.btn_physical_search_clear:
                SharedPreferences sp = getSharedPreferences("history_physical", MODE_PRIVATE);
                // clear() removes every key in the "history_physical" file, not only "history".
                sp.edit().clear().commit();

                list = new ArrayList<>();
                hisAdapter = new SearchHistoryAdapter(this, list);
                lv_search.setAdapter(hisAdapter);
                break;
        }
    }

    /**
     * Keeps at most ten keywords, oldest first, and moves a repeated keyword to the end instead of
     * storing it twice. Example: stored "a,b,c," with keyword "b" gives key=1 and rebuilds "a,c,",
     * then appends to give "a,c,b,", shown as b, c, a.
     */
    private void Save(String keyword) {
        final String text = keyword;

        SharedPreferences sp = getSharedPreferences("history_physical", MODE_PRIVATE);
        final String save_Str = sp.getString("history", "");
        String[] hisArrays = save_Str.split(",");
        int length = hisArrays.length;
        Log.e("TAG", "length--->" + String.valueOf(length) + save_Str);

        // Only the first ten stored entries are considered; any beyond that are dropped on the
        // next save.
        if (length >= 10) {
            length = 10;
        }
        // key stays equal to length when the keyword is not found, which marks it as new.
        int key = length;

        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Skips empty entries, such as the single element produced by an empty history string.
            if (!hisArrays[i].isEmpty()) {
                if (hisArrays[i].equals(text)) {
                    key = i;
                } else {
                    strb.append(hisArrays[i] + ",");
                }
            }
        }

        // 新关键词且已存满10条时，去掉最早的一条
        if (key == length) {
            // Rebuilds from entries 1 to 9, dropping entry 0 (the oldest), so appending the new
            // keyword keeps the total at ten.
            if (length == 10) {
                strb = new StringBuilder();
                for (int i = 1; i < length; i++) {
                    strb.append(hisArrays[i] + ",");
                }
            }
        }
        strb.append(text + ",");

        sp.edit().putString("history", strb.toString()).commit();

        // Splits the string it just saved, so the list shown always matches the stored history,
        // reversed to put the newest first.
        hisArrays = strb.toString().split(",");

        String[] his = new String[hisArrays.length];
        final int count = hisArrays.length;
        for (int i = 0; i < count; i++) {
            his[i] = hisArrays[count - i - 1];
        }

        list = new ArrayList<>();
        list = Arrays.asList(his);
        hisAdapter = new SearchHistoryAdapter(this, list);
        lv_search.setAdapter(hisAdapter);
    }
}
