/*
 * Creates one Volley request queue when the process starts and exposes it statically, so screens
 * can enqueue and cancel requests by tag. It also holds shared data: the chosen contact and two
 * lists of string maps, returned as the same list objects each time.
 */
package com.bradedex.jinkehome.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bradedex.jinkehome.Bean.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 应用入口，持有全局的Volley请求队列与缓存数据
 */
public class MyApplication extends Application {
    private static RequestQueue queues;
    //当前选择的联系人
    private Person person;
    //养生广告
    private List<HashMap<String, String>> toplist = new ArrayList<>();
    //发现列表
    private List<HashMap<String, String>> findList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // gethttpQueues returns null until this line has run.
        queues = Volley.newRequestQueue(getApplicationContext());
    }

    public static RequestQueue gethttpQueues() {
        return queues;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public List<HashMap<String, String>> getToplist() {
        return toplist;
    }

    public List<HashMap<String, String>> getFindList() {
        return findList;
    }
}
