/*
 * Shows a search panel with two keyword groups, hot keywords and the stored search history, both
 * loaded through ProductManager. initData must fill both lists before initUI binds them to their
 * views. Tapping any keyword passes its text to the registered OnItemSelectListener. Clearing the
 * history after confirmation deletes the stored keywords and switches the history area to its
 * empty view.
 */
package com.midarel.wharf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.ui.widget.MultipleTextViewGroup;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private MultipleTextViewGroup topSearch;
    private MultipleTextViewGroup historySearch;
    private TextView historyEmptyView;
    private TextView clearHistory;
    private RelativeLayout historyTitle;

    private List<String> topSearchList;
    private List<String> historySearchList;

    private OnItemSelectListener listener;

    private final static String TAG = "SearchResultFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before super.onCreateView runs, because initUI and
        // resetHistoryLayout look up views through it.
        rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        // The list is used right away, and the callback ignores its Boolean and re-renders
        // topSearch from this same list reference.
        topSearchList = ProductManager.getInstance().getHotKeyword(getActivity(), new DataResponseListener<Boolean>() {

            @Override
            public void response(Boolean data) {
                topSearch.setTextViews(topSearchList);
            }
        });
        historySearchList = ProductManager.getInstance().getHistoryKeyword(getActivity());
    }


    @Override
    public void initUI() {
        topSearch = (MultipleTextViewGroup) rootView.findViewById(R.id.top_search);
        // Both lists come from initData, so that method must run before this one.
        topSearch.setTextViews(topSearchList);
        topSearch.setOnMultipleTVItemClickListener(mlListener);
        historyTitle = (RelativeLayout) rootView.findViewById(R.id.history_title_layout);
        historySearch = (MultipleTextViewGroup) rootView.findViewById(R.id.history_search);
        historySearch.setTextViews(historySearchList);
        historyEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        historySearch.setOnMultipleTVItemClickListener(mlListener);
        clearHistory = (TextView) rootView.findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(this);
        // This runs only after historyEmptyView, historyTitle and historySearch have been looked
        // up, since it changes their visibility.
        resetHistoryLayout();
    }

    /**
     * No arguments are set, so the caller must register a listener with setOnItemSelectListener
     * before a keyword can be tapped.
     */
    public static Fragment newInstance() {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is re-checked on every resume, so the history area matches whatever
        // historySearchList holds at that moment.
        resetHistoryLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_history:
                new AlertDialog(getActivity()).builder()
                        .setMsg(getResources().getString(R.string.confirm_to_delete_history)).setPositiveButton(getResources().getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order matters: the stored keywords are deleted, the group is
                        // emptied, then the local list is cleared so that resetHistoryLayout sees
                        // an empty list and shows the empty view.
                        ProductManager.getInstance().deleteHistoryKeyword(getActivity());
                        historySearch.setTextViews(null);
                        historySearchList.clear();
                        resetHistoryLayout();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    // Cancel does nothing further, so the history stays unchanged.
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onSelect(String keyword);
    }

    private void resetHistoryLayout() {
        // An empty list shows only the empty view and hides the title and group; a non-empty list
        // does the reverse. The list must not be null here.
        if (historySearchList.isEmpty()) {
            historyEmptyView.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.GONE);
            historySearch.setVisibility(View.GONE);
        } else {
            historyEmptyView.setVisibility(View.GONE);
            historyTitle.setVisibility(View.VISIBLE);
            historySearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both keyword groups share this handler. It ignores the position and passes the tapped view's
     * text to the listener, so the listener must be set before any tap.
     */
    private MultipleTextViewGroup.OnMultipleTVItemClickListener mlListener = new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
        @Override
        public void onMultipleTVItemClick(View view, int position) {
            Log.d(TAG, "OnMultipleTVItemClickListener click");
            listener.onSelect(((TextView) view).getText().toString());
        }
    };
}
