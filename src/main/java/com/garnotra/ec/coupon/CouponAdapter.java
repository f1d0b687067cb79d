/*
 * Binds a list of Coupon objects to coupon_item rows in a RecyclerView. Each holder copies the
 * click listener when it is created, so setOnCouponClickListener must be called before the first
 * layout pass creates holders. Tapping the area, the receive text or the download image reports
 * the holder's adapter position, the return URL of the coupon bound to it, and the tapped view.
 */
package com.garnotra.ec.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.coupon.model.Coupon;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    /**
     * Held by reference as passed in, so changes the caller makes to this list show up in
     * getItemCount.
     */
    private ArrayList<Coupon> coupons;
    private CouponAdapter.OnCouponClickListener listener;

    public CouponAdapter(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
        // The listener is read here once; holders created before it is set keep null.
        CouponViewHolder couponViewHolder = new CouponViewHolder(view, listener);
        view.setTag(couponViewHolder);
        return couponViewHolder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        holder.titleText.setText(coupons.get(position).getTitle());
        holder.objectText.setText(coupons.get(position).getCouponObject());
        holder.periodText.setText(coupons.get(position).getPeriod());
        // Kept on the holder so a click reports the URL of whatever coupon is bound now; it is
        // updated on every rebind.
        holder.returnUrl = coupons.get(position).getReturnUrl();
    }

    public void setOnCouponClickListener(CouponAdapter.OnCouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout areaLayout;
        private TextView titleText;
        private TextView objectText;
        private TextView periodText;
        private TextView receiveButton;
        private ImageView downloadImage;
        private OnCouponClickListener listener;
        private String returnUrl;

        public CouponViewHolder(View v, OnCouponClickListener listener) {
            super(v);
            areaLayout = v.findViewById(R.id.rlCouponArea1);
            titleText = v.findViewById(R.id.txtCouponTitle);
            objectText = v.findViewById(R.id.txtCouponObject);
            periodText = v.findViewById(R.id.txtCouponPeriod);
            receiveButton = v.findViewById(R.id.txtReceive);
            downloadImage = v.findViewById(R.id.ivDownImage);

            areaLayout.setOnClickListener(this);
            receiveButton.setOnClickListener(this);
            downloadImage.setOnClickListener(this);

            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Calls the listener without a null check, so one must have been set before this
            // holder was created.
            listener.onCouponItemClick(getAdapterPosition(), returnUrl, v);
        }
    }

    public interface OnCouponClickListener {
        public void onCouponItemClick(int position, String returnUrl, View v);
    }
}
