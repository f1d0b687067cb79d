/*
 * Feeds push box messages into a RecyclerView. Each row shows an optional title, either the
 * summary or the detail content depending on the view mode, a locale-formatted date, an optional
 * image scaled to the screen width, and a link chosen by link type. In mode 0, rows whose message
 * has a detail become clickable, and a click passes the row position and link to the
 * OnItemClickListener. The listener is captured when each holder is created, so it must be set
 * before the list first lays out.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.R;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;

import java.util.ArrayList;

public class PushBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PushBoxItem> items;

    // ItemDetail Click Listener
    private OnItemClickListener listener;

    // viewMode.
    private int viewMode = 0;

    // textSize values.
    private final int textSizeWithTitle = 14;
    /**
     * Both values are used as contents text sizes in dip: 14 when a title is shown and 16 when
     * there is none.
     */
    private final int textSizeWithoutTitle = 16;


    /**
     * A mode of 0 shows getContent and makes rows with a detail clickable. Any other mode shows
     * the body and keeps every row clickable.
     */
    public PushBoxAdapter(Context context, ArrayList<PushBoxItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.viewMode = mode;
    }


    /**
     * ItemClickListener
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, String linkUrl, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onCreateViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without a parent, so the layout's root parameters are not applied
        // here. The holder is stored as the view's tag and returned from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushnoti_item, null);
        v.setTag(new ItemViewHolder(v, listener));

        return (RecyclerView.ViewHolder) v.getTag();
    }

    /**
     * Internal classes and methods
     */
    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

        final ItemViewHolder vh = (ItemViewHolder) viewHolder;
        final PushBoxItem item = items.get(position);


        // 타이틀 처리.
        String title = item.getContent().getTitle();
        // A null or empty title hides the title view and enlarges the contents text.
        if (title != null && title.length() > 0) {
            vh.titleText.setVisibility(View.VISIBLE);
            vh.titleText.setText(title);

            vh.contentsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeWithTitle);
        } else {
            vh.titleText.setVisibility(View.GONE);

            vh.contentsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeWithoutTitle);
        }

        // 본문처리.
        if (viewMode == 0) {
            vh.contentsText.setText(item.getContent().getContent());
        }
        else {
            vh.contentsText.setText(item.getContent().getBody());
        }



        vh.dateText.setText(AppUtils.getInstance().formatDateTime(ServiceFactory.obtainSession(Cafe24SharedManager.getInstance()).getLocale(), item.getTimestamp(), false));

        // 이미지 처리.
        // 10자 이상의 이미지 주소만 처리
        String sImg = item.getContent().getImageUrl();
        // A reused holder drops the earlier item's image and cancels its pending load.
        vh.image.setImageDrawable(null);
        Glide.with(context).clear(vh.target);
        // Images load only for URLs longer than 10 characters. A null or shorter URL hides the
        // image view.
        if (sImg != null && sImg.length() > 10) {

            vh.image.setVisibility(View.VISIBLE);

            MyGlideModule.loadBitmap(context, sImg, null, null, vh.target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {

                    ViewGroup.LayoutParams lp = vh.image.getLayoutParams();

                    // 가로사이즈를 화면에 맞춤
                    int iWidth = (int) AppUtils.getInstance().pxToDp(resource.getWidth(), context);
                    int iHeight = (int) AppUtils.getInstance().pxToDp(resource.getHeight(), context);

                    // 화면의 크기를 구한다.
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();

                    Rect rect = new Rect();
                    display.getRectSize(rect);
                    int dispW = rect.right - (int) AppUtils.getInstance().dpToPx(32.0F, context);
                    // The height is scaled to keep the bitmap's aspect ratio at width dispW.
                    // Example: a display 1080 px wide, where 32 dp converts to 96 px, gives dispW
                    // 984. A bitmap measuring 360 by 180 after conversion then gets 180 * 984 /
                    // 360 = 492. A zero width or height yields a height of 0 instead of dividing
                    // by zero.
                    int dispH = iWidth == 0 || iHeight == 0 ? 0 : iHeight * dispW / iWidth;

                    lp.width = dispW;
                    lp.height = dispH;

                    // The bitmap arrives later than the bind, so it is applied only while the
                    // activity is not finishing.
                    if (!((Activity) context).isFinishing()) {
                        vh.image.setLayoutParams(lp);
                        vh.image.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }
            });


        } else {
            vh.image.setVisibility(View.GONE);
        }

        // url 처리.
        if (item.getContent().getPushLinkType().equals("external")) {
            vh.link = item.getContent().getExternalAddress();
        } else {
            // This branch is reached for any link type other than exactly "external".
            vh.link = item.getContent().getInternalAddress();
        }


        // 아이템 클릭 영역설정.
        if (viewMode == 0) {

            if (item.getContent().hasDetail()) {

                vh.detailArea.setVisibility(View.VISIBLE);
                // Click handling is reset on every bind because holders are reused. Without the
                // else branches, a recycled row would keep the previous item's listener.
                vh.itemArea.setOnClickListener(vh);
            } else {
                vh.detailArea.setVisibility(View.GONE);
                vh.itemArea.setOnClickListener(null);
            }
        } else {

            vh.detailArea.setVisibility(View.GONE);
            vh.itemArea.setOnClickListener(vh);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    /**
     * This only stores the listener through setOnItemClickListener. Holders created before this
     * call keep the listener they were built with.
     */
    public void bindWithKey(String identifier, final OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleText;
        private TextView contentsText;
        private TextView dateText;
        private ImageView image;
        private RelativeLayout itemArea;
        private RelativeLayout detailArea;
        /**
         * The link is set on every bind and read in onClick, so a click always reports the link of
         * the item currently bound to this holder.
         */
        private String link;
        private CustomTarget<Bitmap> target;

        // ItemDetail Click Listener
        private OnItemClickListener listener;

        public ItemViewHolder(View v, OnItemClickListener listener) {
            super(v);

            this.itemArea = v.findViewById(R.id.rlItemArea);
            this.detailArea = v.findViewById(R.id.rlPushNotiDetailArea);
            this.image = v.findViewById(R.id.pushnotiImg);
            this.titleText = v.findViewById(R.id.txtPushNotititle);
            this.contentsText = v.findViewById(R.id.txtPushNotiContents);
            this.dateText = v.findViewById(R.id.txtPushNotiDatetime);
            // This click listener is set here, then overwritten for each item in bindItem.
            this.itemArea.setOnClickListener(this); // itemViewHolder onClick.
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(getAdapterPosition(), link, v);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
