/*
 * Lists the first tab of push box messages. Items arrive through setItems and the presenter
 * through setPresenter before the fragment starts. Each onStart finds the RecyclerView, then
 * either shows the empty area or binds a mode 0 PushBoxAdapter, saving the items in the background
 * when the PushBoxApi reports a nonzero count. Tapping a row records its link and link type in a
 * result intent, selects tab 0 and backs out.
 */
package com.garnotra.ec.pushbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseFragment;
import com.garnotra.ec.pushbox.message.PushBoxItem;

import java.util.ArrayList;

public class PushNotiFirstFragment extends BaseFragment implements BaseFragment.BackPressListener {

    private RecyclerView recyclerView;

    // PushBox Message.
    private ArrayList<PushBoxItem> items;
    private Intent resultIntent;
    private PushNotiBoxContract.PushNotiPresenter presenter;

    public static PushNotiFirstFragment newInstance() {
        return new PushNotiFirstFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        rootView = inflater.inflate(R.layout.pushnoti_fragment, container, false);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, so the adapter and click listener are rebuilt each time the
        // fragment starts.
        setupRecyclerView();
        setupViews();
    }

    public void setupRecyclerView() {
        title = "mall_news";

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public boolean setItems(ArrayList<PushBoxItem> items) {
        this.items = items;

        // Returns true only for a non-null, non-empty list; the list is stored either way.
        return this.items != null && this.items.size() > 0;
    }

    @Override
    protected void setupViews() {
        if (items != null && items.size() > 0) {
            // The presenter is needed only on this non-empty path, so an empty list works even
            // before setPresenter.
            if(presenter.pushBoxApi().updateAndCount(items) > 0) {
                presenter.pushBoxApi().saveInBackground(items);
            }
        } else {
            rootView.findViewById(R.id.rlPushNotiEmptyArea).setVisibility(View.VISIBLE);
            return;
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PushBoxAdapter adapter = new PushBoxAdapter(getActivity(), items, 0);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.bindWithKey("FIRST_FRAGMENT", new PushBoxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String linkUrl, View view) {
                resultIntent = new Intent();
                resultIntent.putExtra("RETURN_URL", linkUrl);
                resultIntent.putExtra("RETURN_TYPE", items.get(position).getContent().getPushLinkType());
                presenter.setTab(0);
                // Going back triggers onBackPressed through the activity, which places this
                // intent in the result.
                getActivity().onBackPressed();
            }
        });

        rootView.findViewById(R.id.rlPushNotiEmptyArea).setVisibility(View.GONE);
        // load is requested only while the fragment is not visible.
        if(!isVisible()) {
            presenter.load();
        }
    }

    @Override
    public boolean onBackPressed() {
        if(getActivity() != null) {
            // Sets result code 4. resultIntent stays null unless a row was tapped, so a plain back
            // gives a result with no data.
            getActivity().setResult(4, resultIntent);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Returns the number of held items, or 0 when none are set.
        return items != null ? items.size() : 0;
    }

    public void setPresenter(PushNotiBoxContract.PushNotiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BackPressListener getBackPressListener() {
        return this;
    }
}
