/*
 * Shows education columns as tabs over a lazy view pager, with a rotating strip of hot search
 * words above them. The caller passes the hot words as a JSON list and the starting tab index as
 * extras. initIntentData reads the position, fills the flipper from the words and then builds the
 * pager. Tapping the strip sends the same words, serialized again, to the search screen.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.component.lazyviewpager.LazyPagerAdapter;
import com.prilavan.k12_p.component.lazyviewpager.LazyViewPager;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 栏目
 */

public class ColumnListActivity extends BaseBussActivity {
    private TabLayout tabLayout;
    private LazyViewPager viewPager;
    private ImageView backView;
    private LinearLayout hotWordsLayout;
    private ViewFlipper hotWordsFlipper;

    /**
     * Parsed from the intent in initHotWords, and null when the extra holds no list.
     */
    private List<HotWord> hotWords;
    private String hotWordsJson = "";

    /**
     * Tab selected once the adapter is set, and 0 when the extra is missing.
     */
    private int initialPosition = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_column_list);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        backView = (ImageView) findViewById(R.id.column_list_iv_back);
        hotWordsLayout = (LinearLayout) findViewById(R.id.column_list_ll_hot_words);
        hotWordsFlipper = (ViewFlipper) findViewById(R.id.column_list_vf_hot_words);
        tabLayout = (TabLayout) findViewById(R.id.column_list_tl_title);
        viewPager = (LazyViewPager) findViewById(R.id.column_list_vp_fragment);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hotWordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到热搜页面
                String hotWordsJson = new Gson().toJson(hotWords);
                // The JSON is rebuilt from the parsed list rather than taken from the hotWordsJson
                // field, which this local variable hides.
                Intent intent = new Intent(activity, SearchWordsActivity.class);
                intent.putExtra("hotWords", hotWordsJson);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        initialPosition = getIntent().getIntExtra("position", 0);
        initHotWords();
        initPager();
    }

    private void initHotWords() {
        hotWordsJson = getIntent().getStringExtra("hotWords");
        Type type = new TypeToken<List<HotWord>>() {
        }.getType();
        // When the list is null or empty, no views are added and flipping is never started.
        hotWords = new Gson().fromJson(hotWordsJson, type);
        //开始设置热搜数据
        if (hotWords != null && hotWords.size() > 0) {
            for (HotWord hotWord : hotWords) {
                // One inflated row per hot word, in list order.
                View quDaoView = getLayoutInflater().inflate(R.layout.item_view_flipper, null);
                TextView quDaoTextView = (TextView) quDaoView.findViewById(R.id.item_view_flipper);
                quDaoTextView.setText(hotWord.getSearchword());
                hotWordsFlipper.addView(quDaoView);
            }
            hotWordsFlipper.startFlipping();
        }
    }

    private void initPager() {
        // The tabs are linked before the adapter is set, and then take their text from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ColumnPagerAdapter(getSupportFragmentManager()));
        // Moves to the requested tab only after the adapter exists, so the index refers to the
        // loaded titles.
        viewPager.setCurrentItem(initialPosition);
    }

    /**
     * Creates one ColumnListFragment per entry of the title array, passing it that title. The page
     * count and the tab text come from the same array, so each added title adds a tab.
     */
    public class ColumnPagerAdapter extends LazyPagerAdapter {

        /**
         * Read once, when the adapter is constructed.
         */
        String[] titles = getResources().getStringArray(R.array.tyy_education_column_list_title);

        protected Fragment createFragment(ViewGroup container, int position) {
            return ColumnListFragment.newInstance(titles[position]);
        }

        @Override
        protected Object createItem(ViewGroup container, int position) {
            return createFragment(container, position);
        }

        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }
}
