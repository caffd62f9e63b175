/*
 * An Android screen for searching audio albums through the open SDK's CommonRequest. It starts on
 * a list of hot words parsed from a JSON intent extra. Typing swaps that list for server
 * suggestions. Submitting the input or tapping a word switches to a paged result list that can be
 * sorted three ways. Each search trigger resets the sort, page and album list before calling
 * loadAlbums, whose callback handleAlbumList appends the page and decides whether more pages can
 * be loaded. The three layouts (hot, suggestions, results) are toggled by hand so that one is
 * visible at a time, and back navigation reverses that choice.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.AlbumListAdapter;
import com.prilavan.k12_p.component.NoScrollListView;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initViews as the XListView's pull listener, so pulling down calls onRefresh and
 * pulling up calls onLoadMore; both share the paging state below with the search triggers.
 */
public class SearchWordsActivity extends BaseBussActivity implements XListView.PullRefreshListener {

    private ImageView closeButton;
    private EditText searchEdit;
    private TextView cancelText;

    private LinearLayout hotSearchLayout;
    private NoScrollListView hotWordsListView;

    private LinearLayout likelySearchLayout;
    private NoScrollListView likelyWordsListView;

    private LinearLayout searchResultLayout;
    private TextView comprehensiveRankingText;
    private TextView playMostText;
    private TextView recentUpdatesText;
    private XListView searchResultListView;

    private LinearLayout noDataLayout;

    /**
     * Raw JSON read from the "hotWords" intent extra; it is parsed once in initIntentData into
     * hotWords.
     */
    private String hotWordsJson = "";
    /**
     * Null when the extra is missing or parses to null; the hot list then never gets an adapter,
     * so HotWordsAdapter can assume a non-empty list.
     */
    private List<HotWord> hotWords;
    private HotWordsAdapter hotWordsAdapter;

    private SuggestWordsAdapter suggestWordsAdapter;

    private Dialog loadingDialog;

    /**
     * Replaced by every suggestion response; SuggestWordsAdapter and the suggestion click listener
     * both read this field by position, so they always see the latest list.
     */
    private List<QueryResult> queryResults;

    /**
     * Created in initIntentData and handed by reference to AlbumListAdapter, so clearing or
     * appending here and then notifying the adapter is how the result list changes.
     */
    private List<Album> albums;

    private AlbumListAdapter albumAdapter;

    /**
     * One-based page number sent as "page"; reset to 1 by every new search, sort change and
     * refresh.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last album response; onLoadMore only advances pageIndex while it is
     * below this.
     */
    private int totalPage = 0;
    /**
     * The term actually sent to the album search, which can differ from currentInput once the user
     * edits the box after searching.
     */
    private String keyword = "";
    // "1": comprehensive ranking, "3": most played, "2": recently updated
    private String sortType = "1";

    // 0: search started from the hot words list, 1: from typed input or suggestions
    private int searchSource = 0;

    /**
     * Mirror of the search box text, refreshed on every edit; used as the highlight target for
     * suggestions and for album rows.
     */
    private String currentInput = "";

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_search_words);

        // Kept in a field so the anonymous listeners and inner adapters can use the activity as a
        // Context.
        this.activity = this;

        setTitleVisible(true);

        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();

        // One dialog is built here and reused by every loadAlbums call, which shows it; both
        // callback paths dismiss it.
        this.loadingDialog = CommonUtils.createTaskDialog(this, "");

        this.closeButton = (ImageView) findViewById(R.id.search_words_iv_close);

        this.searchEdit = (EditText) findViewById(R.id.search_words_et_search);
        this.cancelText = (TextView) findViewById(R.id.search_words_tv_cancel);

        this.hotSearchLayout = (LinearLayout) findViewById(R.id.search_words_ll_hot_search);
        this.hotWordsListView = (NoScrollListView) findViewById(R.id.search_words_nslv_hot_list);

        this.likelySearchLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_likely_words);
        this.likelyWordsListView = (NoScrollListView) findViewById(R.id.search_words_nslv_search_likely_words);

        this.searchResultLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_result);
        this.comprehensiveRankingText = (TextView) findViewById(R.id.search_words_tv_comprehensive_ranking);
        this.playMostText = (TextView) findViewById(R.id.search_words_tv_play_most);
        this.recentUpdatesText = (TextView) findViewById(R.id.search_words_tv_recent_updates);
        this.searchResultListView = (XListView) findViewById(R.id.search_words_xlv_search_result);
        // Must be set before any load so the list's refresh and load-more gestures reach onRefresh
        // and onLoadMore.
        this.searchResultListView.setPullRefreshListener(this);

        this.noDataLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_noData);
    }

    @Override
    public void bindListeners() {
        // Every search trigger below repeats the same reset: highlight the chosen sort tab, reset
        // the page to 1, empty albums and notify, disable load-more until the response reports the
        // page count, then call loadAlbums.
        super.bindListeners();

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged with an empty string, which hides the
                // close icon and brings back the hot list.
                searchEdit.setText("");
            }
        });

        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new suggestion request; typing "ab" one letter at a time
                // requests "a" and then "ab", and whichever response arrives last sets the
                // adapter.
                currentInput = s.toString();
                if (currentInput.length() > 0) {
                    closeButton.setVisibility(View.VISIBLE);

                    likelySearchLayout.setVisibility(View.VISIBLE);
                    hotSearchLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);

                    loadSuggestWords(currentInput);
                } else {
                    closeButton.setVisibility(View.GONE);

                    likelySearchLayout.setVisibility(View.GONE);
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        });

        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning true consumes it even when the
                // input is empty, so nothing else reacts to the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input does nothing, which keeps an empty keyword from reaching
                    // loadAlbums.
                    if (currentInput.length() > 0) {
                        hideSoftInputFrom(activity);
                        searchSource = 1;
                        keyword = currentInput;

                        likelySearchLayout.setVisibility(View.GONE);
                        hotSearchLayout.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.VISIBLE);

                        comprehensiveRankingText.setBackgroundResource(R.drawable.btn_item_white_15);
                        playMostText.setBackground(null);
                        recentUpdatesText.setBackground(null);

                        sortType = "1";
                        pageIndex = 1;
                        // Clearing before the first response matters because handleAlbumList
                        // appends, so without it results of the old search would stay above the
                        // new ones.
                        if (albums.size() > 0) {
                            albums.clear();
                        }
                        // Load-more stays off until handleAlbumList compares pageIndex with
                        // totalPage.
                        searchResultListView.setPullLoadEnable(false);
                        if (albumAdapter != null) {
                            albumAdapter.notifyDataSetChanged();
                        }

                        loadAlbums();
                    }

                    return true;
                }

                return false;
            }
        });

        this.hotWordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInputFrom(activity);

                searchSource = 0;

                // The hot list has no header, so position indexes hotWords directly.
                HotWord word = hotWords.get(position);
                keyword = word.getSearchword();
                // setText fires afterTextChanged, which shows the suggestions layout and requests
                // suggestions; the visibility calls below run afterwards, so the results layout
                // wins.
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());

                likelySearchLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);

                comprehensiveRankingText.setBackgroundResource(R.drawable.btn_item_white_15);
                playMostText.setBackground(null);
                recentUpdatesText.setBackground(null);

                sortType = "1";
                pageIndex = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                searchResultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }

                loadAlbums();
            }
        });

        this.likelyWordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInputFrom(activity);

                searchSource = 1;

                // queryResults is the same list the suggestion adapter is drawing, so the tapped
                // position matches the row shown.
                QueryResult result = queryResults.get(position);
                keyword = result.getKeyword();
                // As with hot words, setText triggers a suggestion request, and the layout switch
                // after it must come later to leave the results visible.
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());

                likelySearchLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);

                comprehensiveRankingText.setBackgroundResource(R.drawable.btn_item_white_15);
                playMostText.setBackground(null);
                recentUpdatesText.setBackground(null);

                sortType = "1";
                pageIndex = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                searchResultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }

                loadAlbums();
            }
        });

        // Sort tabs re-run the current keyword and change only calc_dimension, starting again from
        // page 1.
        this.comprehensiveRankingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveRankingText.setBackgroundResource(R.drawable.btn_item_white_15);
                playMostText.setBackground(null);
                recentUpdatesText.setBackground(null);

                sortType = "1";
                pageIndex = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                searchResultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }

                loadAlbums();
            }
        });

        this.playMostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveRankingText.setBackground(null);
                playMostText.setBackgroundResource(R.drawable.btn_item_white_15);
                recentUpdatesText.setBackground(null);

                sortType = "3";
                pageIndex = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                searchResultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }

                loadAlbums();
            }
        });

        this.recentUpdatesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveRankingText.setBackground(null);
                playMostText.setBackground(null);
                recentUpdatesText.setBackgroundResource(R.drawable.btn_item_white_15);

                sortType = "2";
                pageIndex = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                searchResultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }

                loadAlbums();
            }
        });

        this.searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list header
                Album album = (Album) albumAdapter.getItems().get(position - 1);
                // The numeric id is turned into a String because AlbumPageActivity receives both
                // extras as strings.
                String albumId = album.getId() + "";
                String title = album.getAlbumTitle();

                Intent intent = new Intent(activity, AlbumPageActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("albumId", albumId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initIntentData() {
        // albums is created here, and it must exist before any listener or handleAlbumList touches
        // it; the hot list setup also needs hotWordsListView to be found already.
        super.initIntentData();

        this.albums = new ArrayList<>();

        this.hotWordsJson = getIntent().getStringExtra("hotWords");
        Type type = new TypeToken<List<HotWord>>() {}.getType();
        // Gson returns null for a null JSON string, which the check below covers.
        this.hotWords = new Gson().fromJson(hotWordsJson, type);

        if (this.hotWords != null && this.hotWords.size() > 0) {
            this.hotWordsAdapter = new HotWordsAdapter();
            this.hotWordsListView.setAdapter(hotWordsAdapter);
        }
    }

    /**
     * Sends the typed text as the query; on success handleSuggestWords swaps in a fresh adapter,
     * and on error the suggestion list is emptied rather than keeping stale words.
     */
    public void loadSuggestWords(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", keyword);

        CommonRequest.getSuggestWord(params, new IDataCallBack<SuggestWords>() {
            @Override
            public void onSuccess(@Nullable SuggestWords suggestWords) {
                handleSuggestWords(suggestWords);
            }

            @Override
            public void onError(int i, String s) {
                likelyWordsListView.setAdapter(null);
            }
        });
    }

    /**
     * Shows the loading dialog and builds the request from the shared fields, so callers must set
     * keyword, sortType and pageIndex first; with pageIndex 2 and pageSize 20, "page" is "2" and
     * "count" is "20".
     */
    private void loadAlbums() {
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("", keyword);
        params.put("category_id", "6");
        params.put("calc_dimension", sortType);
        params.put("page", pageIndex + "");
        params.put("count", pageSize + "");

        CommonRequest.getSearchedAlbums(params, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList searchAlbumList) {
                handleAlbumList(searchAlbumList);
            }

            @Override
            public void onError(int i, String s) {
                // Failure ends the refresh or load-more state and shows the no-data view instead
                // of the list.
                loadingDialog.dismiss();
                finishRefresh();
                searchResultListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null response, a null word list and an empty word list all leave the suggestion list
     * without an adapter; otherwise a new adapter reads queryResults.
     */
    public void handleSuggestWords(@Nullable SuggestWords suggestWords) {
        if (suggestWords != null) {
            queryResults = suggestWords.getKeyWordList();
            if (queryResults != null && queryResults.size() > 0) {
                suggestWordsAdapter = new SuggestWordsAdapter();
                likelyWordsListView.setAdapter(suggestWordsAdapter);
            } else {
                likelyWordsListView.setAdapter(null);
            }
        } else {
            likelyWordsListView.setAdapter(null);
        }
    }

    /**
     * With pageIndex 1 and totalPage 3, load-more is enabled; at pageIndex 3, or when the response
     * is null and totalPage becomes 0, it is disabled and a toast is shown.
     */
    public void handleAlbumList(@Nullable SearchAlbumList searchAlbumList) {
        loadingDialog.dismiss();

        // The pull header and footer are released before the data is applied, whatever the
        // response holds.
        finishRefresh();

        this.totalPage = searchAlbumList != null ? searchAlbumList.getTotalPage() : 0;
        if (this.pageIndex < this.totalPage) {
            this.searchResultListView.setPullLoadEnable(true);
        } else {
            this.searchResultListView.setPullLoadEnable(false);

            CommonUtils.showShortToast(this.activity, "");
        }

        if (searchAlbumList != null) {
            List<Album> currentPageAlbums = searchAlbumList.getAlbums();
            if (currentPageAlbums != null && currentPageAlbums.size() > 0) {
                this.searchResultListView.setVisibility(View.VISIBLE);
                this.noDataLayout.setVisibility(View.GONE);

                // Pages accumulate here; only the reset paths and onRefresh empty the list.
                this.albums.addAll(currentPageAlbums);

                if (this.albumAdapter == null) {
                    // The adapter is built on the first non-empty page and gets currentInput only
                    // at that moment; later pages reuse it and just notify.
                    this.albumAdapter = new AlbumListAdapter(this.activity, this.albums, R.layout.item_column_program_list, this.currentInput);
                    this.searchResultListView.setAdapter(this.albumAdapter);
                } else {
                    this.albumAdapter.notifyDataSetChanged();
                }
            } else {
                // A missing or empty album list switches to the no-data view.
                this.searchResultListView.setVisibility(View.GONE);
                this.noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.searchResultListView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh keeps the keyword and sort, empties the list and loads page 1 again.
     */
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        if (this.albums.size() > 0) {
            this.albums.clear();
        }
        if (this.albumAdapter != null) {
            this.albumAdapter.notifyDataSetChanged();
        }
        loadAlbums();
    }

    /**
     * With pageIndex 2 and totalPage 3 this requests page 3; the new rows are appended by
     * handleAlbumList.
     */
    @Override
    public void onLoadMore() {
        if (this.pageIndex < this.totalPage) {
            this.pageIndex += 1;
        }
        loadAlbums();
    }

    /**
     * Ends both the refresh header and the load-more footer, whichever started the load, and
     * stamps the current time as the last refresh; called from both success and error paths.
     */
    public void finishRefresh() {
        this.searchResultListView.stopRefresh();
        this.searchResultListView.stopLoadMore();
        this.searchResultListView.setRefreshTime(TimeUtils.getCurrentDateString());
        this.searchResultListView.finishLoading();
    }

    // Colours every occurrence of keyword inside content
    private CharSequence highlightKeyword(String content, String keyword) {
        // Empty or null content yields an empty string; otherwise every start index is tested, so
        // matching is case-sensitive and overlapping hits each get a span: in "abcab", "ab" is
        // coloured at 0 to 2 and 3 to 5.
        CharSequence ret;
        if (TextUtils.isEmpty(content)) {
            ret = "";
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            for (int i = 0; i < content.length(); i++) {
                if (content.regionMatches(false, i, keyword, 0, keyword.length())) {
                    // Each match gets its own span, so the colour is fetched from resources once
                    // per match.
                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red)), i, i + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            ret = style;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the results returns to the list the search came from: searchSource 0 shows hot
        // words, 1 shows suggestions; from any other state it closes the screen. Either way the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.searchResultLayout.getVisibility() == View.VISIBLE) {
                this.searchResultLayout.setVisibility(View.GONE);
                if (this.searchSource == 0) {
                    this.hotSearchLayout.setVisibility(View.VISIBLE);
                    this.likelySearchLayout.setVisibility(View.GONE);
                } else {
                    this.hotSearchLayout.setVisibility(View.GONE);
                    this.likelySearchLayout.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the outer hotWords field at each call; it is only attached when that list is
     * non-empty, so getCount never sees null.
     */
    public class HotWordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotWords.size();
        }

        @Override
        public Object getItem(int position) {
            return hotWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotWordViewHolder viewHolder = null;
            // A new row is inflated only when the list has none to recycle; recycled rows carry
            // their holder in the tag.
            if (convertView == null) {
                viewHolder = new HotWordViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_search_list, null);
                viewHolder.wordView = (TextView) convertView.findViewById(R.id.item_hot_search_list_tv_words);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HotWordViewHolder) convertView.getTag();
            }

            HotWord word = (HotWord) getItem(position);
            // The row shows only the search word of the hot word.
            viewHolder.wordView.setText(word.getSearchword());

            return convertView;
        }

        /**
         * Caches the row's TextView in the view tag so recycled rows skip findViewById.
         */
        class HotWordViewHolder {
            private TextView wordView;
        }
    }

    /**
     * Reads the outer queryResults field at each call, so it always renders the list from the
     * latest suggestion response.
     */
    public class SuggestWordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return queryResults.size();
        }

        @Override
        public Object getItem(int position) {
            return queryResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new SuggestViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_likely_search_list, null);
                viewHolder.wordView = (TextView) convertView.findViewById(R.id.item_likely_search_list_tv_words);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SuggestViewHolder) convertView.getTag();
            }

            QueryResult result = (QueryResult) getItem(position);
            String key = result.getKeyword();
            // Parts of each suggestion that match the current box text are coloured red; typing
            // "ab" colours "ab" inside "abc".
            viewHolder.wordView.setText(highlightKeyword(key, currentInput));

            return convertView;
        }

        /**
         * Same tag-held cache as the hot word holder, for suggestion rows.
         */
        class SuggestViewHolder {
            private TextView wordView;
        }
    }
}
