/*
 * Shows the health home page, where eight image tiles sit on a decoded background and each tap
 * opens a category list or the shake page. onCreateView inflates the layout and hands it to
 * initView, which finds the views, sets their bitmaps through ofBitmap and registers this fragment
 * as the click listener for all eight tiles. onClick passes the tapped view's id to ofIntent,
 * which picks the target activity and its extras. newInstance and onCreate pass two strings
 * through the argument Bundle.
 */
package com.bradedex.jinkehome.main.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradedex.jinkehome.R;

import java.io.InputStream;

/**
 * 健康管理页面
 */
public class HealthFragment extends Fragment implements View.OnClickListener {
    /**
     * newInstance stores its two strings in the argument Bundle under these keys, and onCreate
     * reads them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageView iv_health_baby;//母婴保健
    private ImageView iv_health_sport;//运动健康
    private ImageView iv_health_balenced;//平衡膳食
    private ImageView iv_health_cultivation;//修身养性
    private ImageView iv_health_chinamedi;//中医养生
    private ImageView iv_health_fseason;//四季养生
    private ImageView iv_health_life;//生活常识
    private ImageView iv_health_shake;//摇一摇
    /**
     * ll_health carries the page background and ll_health_line a separator image; initView sets
     * both from decoded bitmaps.
     */
    private LinearLayout ll_health;
    private LinearLayout ll_health_line;


    public HealthFragment() {
        // Required empty public constructor
    }
    /**
     * The strings travel through setArguments rather than the constructor, because the framework
     * re-creates fragments through the empty constructor and restores only the argument Bundle.
     */
    public static HealthFragment newInstance(String param1, String param2) {
        HealthFragment fragment = new HealthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_health, container, false);
        initView(view);

        return view;
    }
    /**
     * Runs on the freshly inflated view. It looks up all ten views, gives each a bitmap background
     * from ofBitmap, and wires the eight tiles to this fragment's onClick.
     */
    private void initView(View view) {
        ll_health= (LinearLayout) view.findViewById(R.id.ll_health);
        ll_health_line= (LinearLayout) view.findViewById(R.id.ll_health_line);
        iv_health_baby= (ImageView) view.findViewById(R.id.iv_health_baby);
        iv_health_sport= (ImageView) view.findViewById(R.id.iv_health_sport);
        iv_health_balenced= (ImageView) view.findViewById(R.id.iv_health_balenced);
        iv_health_cultivation= (ImageView) view.findViewById(R.id.iv_health_cultivation);
        iv_health_chinamedi= (ImageView) view.findViewById(R.id.iv_health_chinamedi);
        iv_health_fseason= (ImageView) view.findViewById(R.id.iv_health_fseason);
        iv_health_life= (ImageView) view.findViewById(R.id.iv_health_life);
        iv_health_shake= (ImageView) view.findViewById(R.id.iv_health_shake);

        // Each call decodes a new bitmap, so every creation of the view repeats all ten decodes.
        ll_health.setBackground(ofBitmap(R.drawable.bg_health_2x));
        ll_health_line.setBackground(ofBitmap(R.drawable.bg_line_health));
        iv_health_baby.setBackground(ofBitmap(R.drawable.baby_2x));
        iv_health_sport.setBackground(ofBitmap(R.drawable.sport_2x));
        iv_health_balenced.setBackground(ofBitmap(R.drawable.balanced_diet_2x));
        iv_health_cultivation.setBackground(ofBitmap(R.drawable.nature_cultivation_2x));
        iv_health_chinamedi.setBackground(ofBitmap(R.drawable.chinese_medicine_2x));
        iv_health_fseason.setBackground(ofBitmap(R.drawable.four_seasons_2x));
        iv_health_life.setBackground(ofBitmap(R.drawable.life_2x));
        iv_health_shake.setBackground(ofBitmap(R.drawable.shake_2x));

        iv_health_baby.setOnClickListener(this);
        iv_health_sport.setOnClickListener(this);
        iv_health_balenced.setOnClickListener(this);
        iv_health_cultivation.setOnClickListener(this);
        iv_health_chinamedi.setOnClickListener(this);
        iv_health_fseason.setOnClickListener(this);
        iv_health_life.setOnClickListener(this);
        iv_health_shake.setOnClickListener(this);

    }
    /**
     * 以RGB_565省内存方式加载资源图片
     */
    private BitmapDrawable ofBitmap(int id){

        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha. A
        // 1000×1000 image then takes about 2 MB instead of 4 MB.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These flags ask for purgeable pixel memory that platforms honoring them may reclaim and
        // re-decode from the shared input.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is =getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        return new BitmapDrawable(getResources(), bitmap);
    }


    @Override
    public void onClick(View v) {
        // All eight tiles share this listener, so the clicked view's id chooses the target.
        ofIntent(v.getId());
    }
    /**
     * Each category tile opens ListDetailsActivity with a title and a fromType from 1 to 7, and
     * that activity shows its ad banner only for fromType 1 and 2. The shake tile opens
     * ShakeActivity with a title only. An id that matches no case starts nothing.
     */
    private void ofIntent(int into){
        Intent intent=new Intent();
        switch (into){

            case R.id.iv_health_baby:
                intent.putExtra("title","母婴保健");
                intent.putExtra("fromType", 1);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_sport:
                intent.putExtra("title", "运动健康");
                intent.putExtra("fromType", 2);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_balenced:
                intent.putExtra("title","平衡膳食");
                intent.putExtra("fromType", 3);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_cultivation:
                intent.putExtra("title", "修身养性");
                intent.putExtra("fromType", 4);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_chinamedi:
                intent.putExtra("title", "中医养生");
                intent.putExtra("fromType", 5);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_fseason:
                intent.putExtra("title", "四季养生");
                intent.putExtra("fromType",6);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_life:
                // Only this tile adds showad=false; the other categories leave the extra absent.
                intent.putExtra("showad",false);
                intent.putExtra("title", "生活常识");
                intent.putExtra("fromType",7);
                intent.setClass(getActivity(),ListDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_shake:
                intent.putExtra("title","摇一摇");
                intent.setClass(getActivity(),ShakeActivity.class);
                startActivity(intent);
                break;

        }


    }
}
