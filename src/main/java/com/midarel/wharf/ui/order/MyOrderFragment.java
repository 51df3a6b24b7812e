/*
 * Shows one user's orders for a single status in a RecyclerView list, with a search box that
 * filters them by keyword. newInstance stores a status string in the arguments, and initData reads
 * it to pick the matching cached list from the shared OrderManager. initUI binds that list to an
 * adapter and starts a fresh query. Every query goes through OrderManager with the logged-in
 * user's id and ends in a DataResponseListener callback that refreshes the adapter and toggles the
 * empty-list label. The status string is the shared state that each lifecycle and search method
 * branches on, across the same five values.
 */
package com.midarel.wharf.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

/**
 * 我的订单
 */

public class MyOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Label shown only when the current order list is empty; checkList sets its visibility.
     */
    private TextView no_order;
    /**
     * Bundle key under which newInstance stores the status string.
     */
    private static final String ARGUMENT = "argument";
    /**
     * Holds allOrder, prePayOrder, preShipOrder, onShipOrder or successOrder when newInstance got
     * type 1 to 5. It is null when no arguments were set.
     */
    private String mArgument;
    private EditText searchView;
    private ImageView searchIconIV;

    private Context context;
    /**
     * List the fragment treats as currently shown; it is reassigned from OrderManager after
     * fetches and searches, and checkList reads its size.
     */
    private ArrayList<OrderInfo> orderList;
    /**
     * Trimmed search text from the last editor action or icon tap; an empty box gives an empty
     * string, not null.
     */
    private String keyword;
    private OrderListAdapter adapter;

    private OrderManager orderManager;
    private View rootView;
    /**
     * Logged-in user's id, read once in initData and passed to every OrderManager query.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and context are set before super.onCreateView, so anything the base class runs
        // from there can already use them; initUI looks up all its views in rootView.
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        context = getActivity();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        // userId and orderManager are set here and then used by initUI's searchList call, so this
        // has to run before initUI.
        userId = LoginManager.getInstance().getUserId(getActivity());
        orderManager = OrderManager.getInstance();
        // Without arguments, or with an unknown status, orderList stays null and the adapter is
        // built with null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArgument = bundle.getString(ARGUMENT);
            if (mArgument != null) {
                // Picks the cached list for the status before any search runs, so the first draw
                // shows whatever OrderManager already holds.
                if (mArgument.equals("allOrder")) {
                    orderList = orderManager.getAllInfoList();
                } else if (mArgument.equals("prePayOrder")) {
                    orderList = orderManager.getPrePayInfoList();
                } else if (mArgument.equals("preShipOrder")) {
                    orderList = orderManager.getPreShipInfoList();
                } else if (mArgument.equals("onShipOrder")) {
                    orderList = orderManager.getOnShipInfoList();
                } else if (mArgument.equals("successOrder")) {
                    orderList = orderManager.getSuccessInfoList();
                } else {
                    // An unexpected status only logs; orderList is left unchanged.
                    Log.d("bundle.getString() is error", "bundle.getString is : " + mArgument);
                }
            }
        }
    }

    @Override
    public void initUI() {
        searchView = (EditText) rootView.findViewById(R.id.search_et);
        searchView.setHint(getResources().getString(R.string.find_order));
        searchView.setOnEditorActionListener(this);
        // Plain text on a single line, so pressing Enter raises an editor action instead of
        // inserting a newline.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setSingleLine(true);
        searchIconIV = (ImageView) rootView.findViewById(R.id.iv_search_icon);
        searchIconIV.setOnClickListener(this);
        // The adapter receives the status string along with the list chosen in initData.
        adapter = new OrderListAdapter(context, mArgument, orderList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        no_order = (TextView) rootView.findViewById(R.id.tv_no_order);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Starts a fetch with no keyword once the views exist, because its callbacks touch adapter
        // and no_order.
        searchList();
    }

    private void checkList() {
        // Called only from search callbacks, after orderList has been refreshed. An empty list
        // shows the no-order label, and one or more orders hide it.
        if (orderList.size() > 0) {
            no_order.setVisibility(View.GONE);
        } else {
            no_order.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps type 1 to allOrder, 2 to prePayOrder, 3 to preShipOrder, 4 to onShipOrder and 5 to
     * successOrder. Any other value, such as 0 or 6, returns a fragment with no arguments, so
     * mArgument stays null.
     */
    public static MyOrderFragment newInstance(int type) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle;
        switch (type) {
            case 1:
                bundle = new Bundle();
                bundle.putString(ARGUMENT, "allOrder");
                fragment.setArguments(bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString(ARGUMENT, "prePayOrder");
                fragment.setArguments(bundle);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putString(ARGUMENT, "preShipOrder");
                fragment.setArguments(bundle);
                break;
            case 4:
                bundle = new Bundle();
                bundle.putString(ARGUMENT, "onShipOrder");
                fragment.setArguments(bundle);
                break;
            case 5:
                bundle = new Bundle();
                bundle.putString(ARGUMENT, "successOrder");
                fragment.setArguments(bundle);
                break;

        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the unfiltered fetch each time the fragment resumes, so the list goes back to
        // every order of the status even if the search box still holds text.
        searchList();
        // adapter is null until initUI has run, so this block is skipped before the views exist.
        // It swaps in the cached list and redraws without waiting for the fetch callback above.
        if (adapter != null && mArgument != null) {
            if (mArgument.equals("allOrder")) {
                orderList = orderManager.getAllInfoList();
                adapter.notifyDataSetChanged();
            } else if (mArgument.equals("prePayOrder")) {
                orderList = orderManager.getPrePayInfoList();
                adapter.notifyDataSetChanged();
            } else if (mArgument.equals("preShipOrder")) {
                orderList = orderManager.getPreShipInfoList();
                adapter.notifyDataSetChanged();
            } else if (mArgument.equals("onShipOrder")) {
                orderList = orderManager.getOnShipInfoList();
                adapter.notifyDataSetChanged();
            } else if (mArgument.equals("successOrder")) {
                orderList = orderManager.getSuccessInfoList();
                adapter.notifyDataSetChanged();
            } else {
                Log.d("bundle.getString() is error", "bundle.getString is : " + mArgument);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Queries the status's orders with a null keyword, meaning unfiltered, and ignores the
     * returned value. Each callback reads the refreshed list back from OrderManager, redraws and
     * updates the empty label. A null status does nothing, and an unknown one only logs.
     */
    private void searchList() {
        if (mArgument != null) {
            if (mArgument.equals("allOrder")) {
                orderManager.searchAllInfoList(context, userId, null, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        // The callback ignores the success flag, so on failure it still redraws
                        // with whatever the manager currently holds.
                        orderList = OrderManager.getInstance().getAllInfoList();
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("prePayOrder")) {
                orderManager.searchPrePayInfoList(context, userId, null, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        orderList = OrderManager.getInstance().getPrePayInfoList();
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("preShipOrder")) {
                orderManager.searchPreShipInfoList(context, userId, null, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        orderList = OrderManager.getInstance().getPreShipInfoList();
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("onShipOrder")) {
                orderManager.searchOnShipInfoList(context, userId, null, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        orderList = OrderManager.getInstance().getOnShipInfoList();
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("successOrder")) {
                orderManager.searchSuccessInfoList(context, userId, null, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        orderList = OrderManager.getInstance().getSuccessInfoList();
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else {
                Log.d("bundle.getString() is error", "bundle.getString is : " + mArgument);
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is read and trimmed on every editor action, including ones that do not start a
        // search.
        keyword = v.getText().toString().trim();
        // The keyboard's search action starts a search; the soft keyboard is hidden first with
        // HIDE_NOT_ALWAYS.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == R.id.iv_search_icon) {
            ((InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

            // Requires mArgument to be set, which holds when the fragment came from newInstance
            // with type 1 to 5. Unlike searchList, this stores the search method's return value in
            // orderList at once. The callback then only redraws and updates the empty label,
            // without reading the list again.
            if (mArgument.equals("allOrder")) {
                orderList = orderManager.searchAllInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("prePayOrder")) {
                orderList = orderManager.searchPrePayInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        adapter.notifyDataSetChanged();
                        checkList();

                    }
                });
            } else if (mArgument.equals("preShipOrder")) {
                orderList = orderManager.searchPreShipInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("onShipOrder")) {
                orderList = orderManager.searchOnShipInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else if (mArgument.equals("successOrder")) {
                orderList = orderManager.searchSuccessInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean success) {
                        adapter.notifyDataSetChanged();
                        checkList();
                    }
                });
            } else {
                Log.d("bundle.getString() is error", "bundle.getString is : " + mArgument);
            }
        }
        // Returning false leaves the action unconsumed, so the platform's default handling for it
        // still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The search icon runs the same keyword search as the keyboard action, but it reads the
        // box directly instead of the action's TextView.
        keyword = searchView.getText().toString().trim();
        // Has the same precondition as onEditorAction: mArgument must be one of the five status
        // strings. Here the keyboard is hidden only after the search call has been made.
        if (mArgument.equals("allOrder")) {
            orderList = orderManager.searchAllInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean success) {
                    adapter.notifyDataSetChanged();
                    checkList();
                }
            });
        } else if (mArgument.equals("prePayOrder")) {
            orderList = orderManager.searchPrePayInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean success) {
                    adapter.notifyDataSetChanged();
                    checkList();

                }
            });
        } else if (mArgument.equals("preShipOrder")) {
            orderList = orderManager.searchPreShipInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean success) {
                    adapter.notifyDataSetChanged();
                    checkList();
                }
            });
        } else if (mArgument.equals("onShipOrder")) {
            orderList = orderManager.searchOnShipInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean success) {
                    adapter.notifyDataSetChanged();
                    checkList();
                }
            });
        } else if (mArgument.equals("successOrder")) {
            orderList = orderManager.searchSuccessInfoList(context, userId, keyword, new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean success) {
                    adapter.notifyDataSetChanged();
                    checkList();
                }
            });
        } else {
            Log.d("bundle.getString() is error", "bundle.getString is : " + mArgument);
        }
        ((InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
