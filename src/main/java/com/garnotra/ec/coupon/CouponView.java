/*
 * A RelativeLayout that implements the coupon view. It inflates its content only when setPresenter
 * is called, not in the constructor. Each coupon list it receives gets a new adapter, and an
 * empty-area layout is toggled against it. Errors show a two-button dialog: confirm closes the
 * activity and retry asks the presenter to load again.
 */
package com.garnotra.ec.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.coupon.model.Coupon;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

public class CouponView extends RelativeLayout implements CouponContract.View {
    private OnSingleClickListener clickListener;
    private CouponContract.Presenter presenter;
    private Context context;
    private ShopFrontDialog dialog;
    private RecyclerView recyclerView;

    public CouponView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Kept for the casts to CouponActivity below, so this view must live inside that activity.
        this.context = context;
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        this.presenter = presenter;
        inflateLayout();
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener listener) {
        clickListener = listener;
    }

    public void inflateLayout() {
        // Attaches coupon_view's children to this layout. The recyclerView lookup and
        // setCouponListView both depend on this having run first.
        View view = inflate(getContext(), R.layout.coupon_view, this);
        ((CouponActivity) getContext()).setupTopbar(view, context.getString(R.string.coupon), true, false, clickListener);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void setCouponListView(ArrayList<Coupon> couponList) {
        // A null or empty list only shows the empty area, and any earlier adapter stays attached.
        // For example, a list of 0 coupons makes rlCouponEmptyArea visible and leaves the old rows
        // in place.
        if (couponList != null && couponList.size() > 0) {

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            CouponAdapter couponAdapter = new CouponAdapter(couponList);
            recyclerView.setAdapter(couponAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Set after setAdapter, but holders are created on the following layout pass, so they
            // still receive this listener.
            couponAdapter.setOnCouponClickListener(new CouponAdapter.OnCouponClickListener() {
                @Override
                public void onCouponItemClick(int position, String returnUrl, View view) {
                    presenter.onItemClick(position, returnUrl, view);
                }
            });
            findViewById(R.id.rlCouponEmptyArea).setVisibility(GONE);
        } else
            findViewById(R.id.rlCouponEmptyArea).setVisibility(VISIBLE);
    }

    @Override
    public void showError(ApiResponse apiError) {

        // Skips the dialog once the activity is finishing, because its window is going away.
        if (((CouponActivity) context).isFinishing() == false) {
            // Dismisses any earlier error dialog so repeated failures do not stack dialogs.
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createTwoButtonDialog(context, apiError.getErrorMessage(), null,
                    context.getString(R.string.confirm), context.getString(R.string.retry), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((CouponActivity) context).finish();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retries without showing the loading dialog again; the callback still
                            // calls dismissLoadingDialog.
                            presenter.loadCoupons();
                        }
                    });

            dialog.show();
        }
    }
}
