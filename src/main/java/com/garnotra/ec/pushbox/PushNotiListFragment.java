/*
 * Shows the "normal" push messages in a RecyclerView, using items that the presenter supplies
 * through setItems before adding the fragment. The views are built in onStart from those stored
 * items. Tapping an item stores its link in a result intent and triggers the activity's back
 * press. onBackPressed then sets result code 4 with that intent.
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

public class PushNotiListFragment extends BaseFragment implements BaseFragment.BackPressListener {

    private RecyclerView                                        recyclerView;
    private ArrayList<PushBoxItem> items;
    /**
     * Stays null until an item is tapped, so a plain back press sets the result with a null
     * intent.
     */
    private Intent resultIntent;
    private PushNotiBoxContract.PushNotiPresenter               presenter;

    public static PushNotiListFragment newInstance() {
        return new PushNotiListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // rootView is inherited from BaseFragment and is read by initViews and setupViews.
        this.rootView = layoutInflater.inflate(R.layout.pushnoti_fragment, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
        setupViews();
    }

    @Override
    public int getItemCount() {
        // Null items count as zero, so the presenter sees 0 after a failed or empty load.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() != null) {
            getActivity().setResult(4, resultIntent);
        }
        return false;
    }

    public void initViews() {
        this.title = "normal";
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.subtitle = ((PushNotiBoxActivity) getActivity()).getSession().getShopNumber();
    }

    /**
     * Returns true only for a non-null, non-empty list.
     */
    public boolean setItems(ArrayList<PushBoxItem> arrayList) {
        this.items = arrayList;
        return this.items != null && this.items.size() > 0;
    }


    @Override
    protected void setupViews() {
        // A null or empty list shows the empty-area view instead of the list.
        if (this.items != null && this.items.size() > 0) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The final argument 1 and the key "SECOND_FRAGMENT" are passed to the adapter as they
            // stand.
            PushBoxAdapter pushBoxAdapter = new PushBoxAdapter(getActivity(), this.items, 1);

            this.recyclerView.setAdapter(pushBoxAdapter);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            pushBoxAdapter.bindWithKey("SECOND_FRAGMENT", new PushBoxAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String linkUrl, View view) {
                    // The tapped item's URL and link type are stored for onBackPressed. Tab 1 is
                    // then selected, and closing the screen delivers them to the activity.
                    PushNotiListFragment.this.resultIntent = new Intent();
                    PushNotiListFragment.this.resultIntent.putExtra("RETURN_URL", linkUrl);
                    PushNotiListFragment.this.resultIntent.putExtra("RETURN_TYPE", items.get(position).getContent().getPushLinkType());
                    presenter.setTab(1);
                    PushNotiListFragment.this.getActivity().onBackPressed();
                }
            });

            PushNotiListFragment.this.rootView.findViewById(R.id.rlPushNotiEmptyArea).setVisibility(View.GONE);

            // This flag is set the first time a non-empty normal list is shown. The presenter
            // later reads it to show the tab bar even when this list is empty.
            if (!((PushNotiBoxActivity) getActivity()).getSession().isSecondPushboxOpen()) {
                ((PushNotiBoxActivity) getActivity()).getSession().setSecondPushboxOpen(true);
            }
            // When the first fragment has no items, the second tab is switched to so the user sees
            // this list.
            if (this.presenter.firstFragment().getItemCount() == 0) {
                this.presenter.showSecondTab();
            }
        } else {
            this.rootView.findViewById(R.id.rlPushNotiEmptyArea).setVisibility(View.VISIBLE);
        }
    }

    public void setPresenter(PushNotiBoxContract.PushNotiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BackPressListener getBackPressListener() {
        return this;
    }
}
