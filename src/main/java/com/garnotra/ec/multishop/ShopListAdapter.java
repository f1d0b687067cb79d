/*
 * Binds each shop entry to a row with a flag, a name, a check mark for the active shop and a
 * bottom line on the last row. A shop is matched by comparing getShopUrl() with language codes and
 * getAccessToken() with country codes. The row whose language and country match AppUtils' default
 * locale is marked as current and cannot be tapped. Taps on other rows report the adapter position
 * to the listener.
 */
package com.garnotra.ec.multishop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ShopListAdapter extends RecyclerView.Adapter {

  private ArrayList<ShopInfo> shops;
  private OnItemClickListener listener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
   // Every holder comes from createItemHolder, so the cast to ShopViewHolder holds.
   bindItem((ShopViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  public ShopListAdapter(ArrayList<ShopInfo> shops) {
    this.shops = shops;
  }

  /**
   * Inflates with no parent and tags the row with its holder. The holder keeps the listener
   * current at creation time, so a listener set later does not reach holders that already exist.
   */
  public ShopViewHolder createItemHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multishop_item, null);
    ShopViewHolder viewHolder = new ShopViewHolder(itemView, listener);
    itemView.setTag(viewHolder);
    return viewHolder;
  }

  /**
   * Picks the flag and name by comparing getShopUrl() with Locale language codes in order. For
   * "zh", getAccessToken() equal to "CN" gives China and anything else gives Taiwan.
   */
  public void bindItem(ShopViewHolder holder, int position) {
    // Only getLanguage() of these two locales is compared ("es" and "pt"), so their country parts
    // do not affect matching.
    Locale localeSpain = new Locale("es","ES");
    Locale localePortugal = new Locale("pt","BR");
    if (shops.get(position).getShopUrl().equals(Locale.KOREA.getLanguage())) {
      holder.flagImage.setImageResource(R.drawable.nflag_kr);
      holder.nameText.setText(R.string.language_korea);
    } else if (shops.get(position).getShopUrl().equals(Locale.ENGLISH.getLanguage())) {
      holder.flagImage.setImageResource(R.drawable.nflag_us);
      holder.nameText.setText(R.string.language_english);
    } else if (shops.get(position).getShopUrl().equals(Locale.CHINA.getLanguage())) {
      if (shops.get(position).getAccessToken().equals(Locale.CHINA.getCountry())) {
        holder.flagImage.setImageResource(R.drawable.nflag_cn);
        holder.nameText.setText(R.string.language_china);
      } else {
        holder.flagImage.setImageResource(R.drawable.nflag_tw);
        holder.nameText.setText(R.string.language_taiwan);
      }
    } else if (shops.get(position).getShopUrl().equals(Locale.JAPAN.getLanguage())) {
      holder.flagImage.setImageResource(R.drawable.nflag_jp);
      holder.nameText.setText(R.string.language_japan);
    } else if (shops.get(position).getShopUrl().equals(localeSpain.getLanguage())) {
      holder.flagImage.setImageResource(R.drawable.nflag_es);
      holder.nameText.setText(R.string.language_spain);
    } else if (shops.get(position).getShopUrl().equals(localePortugal.getLanguage())) {
      holder.flagImage.setImageResource(R.drawable.nflag_pt);
      holder.nameText.setText(R.string.language_portugal);
    }

    // Both must match. For example, a default locale of ko_KR marks only the entry with
    // getShopUrl() "ko" and getAccessToken() "KR".
    if(AppUtils.getInstance().getDefaultLocale().getLanguage().equals(shops.get(position).getShopUrl())
        && AppUtils.getInstance().getDefaultLocale().getCountry().equals(shops.get(position).getAccessToken())) {
      holder.selectedIcon.setVisibility(View.VISIBLE);
    } else {
      holder.selectedIcon.setVisibility(View.GONE);
    }

    // With five shops only position 4 shows the end line; recycled rows are reset to GONE.
    if (position == shops.size() - 1) {
      holder.endLine.setVisibility(View.VISIBLE);
    } else {
      holder.endLine.setVisibility(View.GONE);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }


  @Override public int getItemCount() {
    return shops.size();
  }

  public interface OnItemClickListener {
    void onItemClick(int position, View view);
  }

  /**
   * Finds the row views once, and clicks on the container reach onClick.
   */
  public static final class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RelativeLayout container;
    private TextView nameText;
    private ImageView flagImage;
    private ImageView selectedIcon;
    private ImageView endLine;
    private OnItemClickListener listener;

    private ShopViewHolder(View view, OnItemClickListener listener) {
      super(view);
      container = view.findViewById(R.id.rlMultiShopItem);
      nameText = view.findViewById(R.id.txtMultiShopName);
      flagImage = view.findViewById(R.id.ivFlag);
      selectedIcon = view.findViewById(R.id.ivMultiShopSelect);
      endLine = view.findViewById(R.id.ivItemEndLine);

      container.setOnClickListener(this);
      this.listener = listener;
    }

    @Override public void onClick(View view) {
      // Taps on the row already marked as current are ignored. getAdapterPosition gives the row's
      // position at the moment of the tap.
      if (view.findViewById(R.id.ivMultiShopSelect).getVisibility() != View.VISIBLE) {
        listener.onItemClick(getAdapterPosition(), view);
      }
    }
  }
}
