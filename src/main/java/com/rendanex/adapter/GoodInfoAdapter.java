/*
 * Lists the goods of one category with price, discount and sale-price display plus add and remove
 * buttons, and keeps chosen quantities in the static laundryLists, shared by every instance:
 * category key to a map from good id to the GoodInfo whose count was chosen. refreshData copies
 * stored entries onto a newly loaded list so counts survive re-creation. Each click handler
 * changes one row's count, adds or removes its map entry, redraws that row's prices, then calls
 * countSelected to update the total badge on MainActivity and this category's badge from
 * FragmentBasket. The context must be a MainActivity.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.GoodInfo;
import com.rendanex.ui.FragmentBasket;
import com.rendanex.ui.Guider;
import com.rendanex.ui.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class GoodInfoAdapter extends BaseAdapter {


	/**
	 * Static, so selections outlive any one adapter and each category's adapter sees the others;
	 * only the add handler creates a category's map, and the remove handler deletes entries that
	 * reach zero.
	 */
	public static SparseArray<HashMap<String, GoodInfo>> laundryLists = new SparseArray<HashMap<String, GoodInfo>>();
	private Context context;
	private List<GoodInfo> infolList;
	/**
	 * Key into laundryLists; also stamped on goods when added and passed to the detail screen.
	 */
	private int category = 0;

	public GoodInfoAdapter(Context context, List<GoodInfo> infolList,
			int category) {
		this.context = context;
		this.infolList = infolList;
		this.category = category;
		refreshData();
	}

	/**
	 * With no stored map for this category the list's counts are left as they came. Otherwise a
	 * good found by id takes every stored field and one not found has its count reset to 0. E.g.
	 * stored {a: count 2} and a new list [a, b] give a count 2 and b count 0.
	 */
	public void refreshData() {
		HashMap<String, GoodInfo> selectedGoods = laundryLists.get(category);
		if (selectedGoods != null) {
			for (GoodInfo good : infolList) {

				GoodInfo tmp = selectedGoods.get(good.getId());
				if (tmp != null) {
					good.setCategory(tmp.getCategory());
					good.setCount(tmp.getCount());
					good.setDetail(tmp.getDetail());
					good.setDiscount(tmp.getDiscount());
					good.setId(tmp.getId());
					good.setOriginal_price(tmp.getOriginal_price());
					good.setPrice(tmp.getPrice());
					good.setSale_price(tmp.getSale_price());
					good.setSale_quantity(tmp.getSale_quantity());
					good.setTips(tmp.getTips());
					good.setTitle(tmp.getTitle());

					// Puts the list item itself into the map, so later +/- clicks on it change the
					// same object that countSelected() sums.
					selectedGoods.put(good.getId(), good);

				} else
					good.setCount(0);
			}
		}
	}

	@Override
	public int getCount() {
		return infolList.size();
	}

	@Override
	public Object getItem(int position) {
		return infolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.info_basket,
					null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.info_imageId);

			holder.tipsTxt = (TextView) view.findViewById(R.id.info_tipsId);
			holder.titleTxt = (TextView) view.findViewById(R.id.info_titleId);
			holder.original_priceTxt = (TextView) view
					.findViewById(R.id.info_origiPriceId);
			holder.detailTxt = (TextView) view.findViewById(R.id.info_detailId);
			holder.priceTxt = (TextView) view.findViewById(R.id.info_priceId);
			holder.discountTxt = (TextView) view
					.findViewById(R.id.info_discountId);
			holder.numTxt = (TextView) view.findViewById(R.id.info_numId);
			holder.cutNumView = (ImageButton) view
					.findViewById(R.id.info_cutId);
			holder.addNumView = (ImageButton) view
					.findViewById(R.id.info_addNumId);
			holder.layout_area1 = view.findViewById(R.id.layout_area1);
			holder.layout_area2 = view.findViewById(R.id.layout_area2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The listeners below are set again on every bind and capture this row's goodInfo and
		// views, so the buttons of a recycled row act on the good now shown.
		final GoodInfo goodInfo = infolList.get(position);
		MainApplication.getImageLoader().displayImage(goodInfo.getImage(),
				holder.imageView, MainApplication.getDisplayImageOptions());

		holder.titleTxt.setText(goodInfo.getTitle());
		holder.detailTxt.setText(goodInfo.getDetail());
		final TextView tv_selectCount = holder.numTxt;
		final View btn_sub = holder.cutNumView;
		final TextView tipsTxt = holder.tipsTxt;
		final TextView discountTxt = holder.discountTxt;
		final TextView priceTxt = holder.priceTxt;
		holder.addNumView = (ImageButton) view.findViewById(R.id.info_addNumId);

		// These finals are captured by the click handlers, which reuse them instead of re-reading
		// goodInfo.
		final String sale_price = goodInfo.getSale_price();
		final String price = goodInfo.getPrice();
		final String original_price = goodInfo.getOriginal_price();
		// number of items sold at the sale price, 5 unless given
		int tmp_cx_count = 5;
		// The literal text "null" is treated like an empty value and keeps the default of 5; any
		// other non-numeric text makes Integer.parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(goodInfo.getSale_quantity())
				&& !goodInfo.getSale_quantity().equals("null"))
			tmp_cx_count = Integer.parseInt(goodInfo.getSale_quantity());
		final int cx_count = tmp_cx_count;

		// With a sale price, counts up to cx_count show the sale price and tips with the original
		// struck through; above it the normal price applies, with the discount label only when the
		// original differs. E.g. sale_quantity "3": counts 0 to 3 show sale_price, count 4 shows
		// price.
		if (sale_price != null) {

			if (goodInfo.getCount() <= cx_count) {

				holder.tipsTxt.setVisibility(View.VISIBLE);
				holder.tipsTxt.setText("" + goodInfo.getTips());

				holder.priceTxt.setText("￥" + sale_price);
				holder.discountTxt.setVisibility(View.GONE);
				holder.original_priceTxt.setText("原价" + "￥" + original_price);
				holder.original_priceTxt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.tipsTxt.setVisibility(View.GONE);
				holder.priceTxt.setText("￥" + price);
				holder.original_priceTxt.setText("原价" + "￥" + original_price);
				if (!original_price.equals(price)) {

					holder.discountTxt.setVisibility(View.VISIBLE);
					holder.discountTxt.setText(goodInfo.getDiscount() + "折");
					holder.original_priceTxt.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.discountTxt.setVisibility(View.GONE);
					// Clears a strike left from when this recycled row showed another good.
					holder.original_priceTxt.getPaint().setStrikeThruText(false);
				}
			}

		} else {

			// Requires original_price to be non-null, since equals is called on it.
			if (!original_price.equals(price)) {
				holder.tipsTxt.setVisibility(View.GONE);
				holder.priceTxt.setText("￥" + price);
				holder.original_priceTxt.setText("原价" + "￥" + original_price);
				holder.discountTxt.setVisibility(View.VISIBLE);
				holder.discountTxt.setText(goodInfo.getDiscount() + "折");
				holder.original_priceTxt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.tipsTxt.setVisibility(View.GONE);
				holder.discountTxt.setVisibility(View.GONE);
				holder.priceTxt.setText("￥" + price);
				holder.original_priceTxt.setText("原价" + "￥" + original_price);
				holder.original_priceTxt.getPaint().setStrikeThruText(false);
			}
		}

		// The minus button and the count appear only for a positive count.
		if (goodInfo.getCount() > 0) {
			holder.cutNumView.setVisibility(View.VISIBLE);
			holder.numTxt.setVisibility(View.VISIBLE);
			holder.numTxt.setText(String.valueOf(goodInfo.getCount()));
		} else {
			holder.cutNumView.setVisibility(View.GONE);
			holder.numTxt.setVisibility(View.GONE);
		}

		holder.cutNumView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String, GoodInfo> selectedGoods = laundryLists.get(category);
				// Keeps the count from going below zero; at zero the click changes nothing but
				// still refreshes both badges.
				if (goodInfo.getCount() > 0) {

					goodInfo.setCount(goodInfo.getCount() - 1);
					// Dropping the entry at zero keeps the map limited to goods with a positive
					// count, which countSelected sums.
					if (goodInfo.getCount() == 0 && selectedGoods != null)
						selectedGoods.remove(goodInfo.getId());

					if (goodInfo.getCount() <= 0) {
						tv_selectCount.setText("0");
						tv_selectCount.setVisibility(View.GONE);
						btn_sub.setVisibility(View.GONE);

					} else {
						tv_selectCount.setText(String.valueOf(goodInfo
								.getCount()));
						tv_selectCount.setVisibility(View.VISIBLE);
						btn_sub.setVisibility(View.VISIBLE);

						// Only price, tips and discount are redrawn; the original-price text and
						// its strike stay as getView bound them.
						if (goodInfo.getCount() <= cx_count) {

							if (sale_price != null) {
								tipsTxt.setVisibility(View.VISIBLE);
								tipsTxt.setText("" + goodInfo.getTips());

								priceTxt.setText("￥" + sale_price);
								discountTxt.setVisibility(View.GONE);
							} else {

								tipsTxt.setVisibility(View.GONE);
								discountTxt.setVisibility(View.GONE);
								priceTxt.setText("￥" + price);
								if (!original_price.equals(price)) {
									tipsTxt.setVisibility(View.GONE);

									discountTxt.setText(goodInfo.getDiscount()
											+ "折");
									discountTxt.setVisibility(View.VISIBLE);
								} else {
									tipsTxt.setVisibility(View.GONE);
									discountTxt.setVisibility(View.GONE);
								}
							}
						} else {

							priceTxt.setText("￥" + price);
							if (!original_price.equals(price)) {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setText(goodInfo.getDiscount()
										+ "折");
								discountTxt.setVisibility(View.VISIBLE);
							} else {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setVisibility(View.GONE);
							}

						}
					}

				}

				// The cast requires the adapter's context to be a MainActivity; any other context
				// throws ClassCastException here.
				final TextView allView = ((MainActivity) context)
						.getAllCountView();
				int[] data = countSelected();

				if (data[0] <= 0) {
					allView.setText("0");
					allView.setVisibility(View.GONE);

				} else {
					allView.setVisibility(View.VISIBLE);
					allView.setText(String.valueOf(data[0]));
				}
				// data[1] covers only this adapter's category, so only that category's badge
				// changes.
				TextView categoryBadge = FragmentBasket.getSubTextView(category);
				if (data[1] > 0) {
					categoryBadge.setVisibility(View.VISIBLE);
					categoryBadge.setText(String.valueOf(data[1]));

				} else {
					categoryBadge.setText("0");
					categoryBadge.setVisibility(View.INVISIBLE);
				}

			}
		});

		holder.addNumView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, GoodInfo> selectedGoods = laundryLists.get(category);
				// Creates this category's map on its first addition.
				if (selectedGoods == null) {

					selectedGoods = new HashMap<String, GoodInfo>();
					laundryLists.put(category, selectedGoods);

				}

				goodInfo.setCategory(category);
				// Storing the very object this row shows means later clicks and countSelected
				// share one count; an entry with the same id is replaced.
				selectedGoods.put(goodInfo.getId(), goodInfo);

				goodInfo.setCount(goodInfo.getCount() + 1);

				if (goodInfo.getCount() > 0) {
					tv_selectCount.setVisibility(View.VISIBLE);
					btn_sub.setVisibility(View.VISIBLE);
					tv_selectCount.setText(goodInfo.getCount() + "");

					if (goodInfo.getCount() <= cx_count) {
						if (sale_price != null) {
							tipsTxt.setVisibility(View.VISIBLE);
							tipsTxt.setText("" + goodInfo.getTips());

							priceTxt.setText("￥" + sale_price);
							discountTxt.setVisibility(View.GONE);
						} else {
							priceTxt.setText("￥" + price);
							if (!original_price.equals(price)) {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setText(goodInfo.getDiscount()
										+ "折");

								discountTxt.setVisibility(View.VISIBLE);
							} else {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setVisibility(View.GONE);
							}
						}
					} else {

						priceTxt.setText("￥" + price);
						if (!original_price.equals(price)) {
							tipsTxt.setVisibility(View.GONE);
							discountTxt.setText(goodInfo.getDiscount() + "折");
							discountTxt.setVisibility(View.VISIBLE);
						} else {
							tipsTxt.setVisibility(View.GONE);
							discountTxt.setVisibility(View.GONE);
						}
					}
				}

				final TextView allView = ((MainActivity) context)
						.getAllCountView();
				int[] data = countSelected();

				if (data[0] <= 0) {
					allView.setText("0");
					allView.setVisibility(View.GONE);

				} else {
					allView.setVisibility(View.VISIBLE);
					allView.setText(String.valueOf(data[0]));
				}

				TextView categoryBadge = FragmentBasket.getSubTextView(category);
				if (data[1] > 0) {
					categoryBadge.setVisibility(View.VISIBLE);
					categoryBadge.setText(String.valueOf(data[1]));

				} else {
					categoryBadge.setText("0");
					categoryBadge.setVisibility(View.INVISIBLE);
				}

			}
		});

		holder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toView(goodInfo);
			}
		});

		holder.layout_area1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toView(goodInfo);
			}
		});

		holder.layout_area2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toView(goodInfo);
			}
		});
		return view;
	}

	/**
	 * returns {total selected count, selected count of this category}
	 */
	private int[] countSelected() {
		// Sums counts over every category map into d[0] and over the map whose key equals category
		// into d[1]. E.g. category 1 holding counts 2 and 1, category 2 holding 4, and this
		// adapter on category 1 give {7, 3}.
		int[] d = new int[2];
		int allSelectCount = 0;
		int currentCategorySelectCount = 0;
		for (int i = 0; i < laundryLists.size(); i++) {
			int key = laundryLists.keyAt(i);
			HashMap<String, GoodInfo> map = laundryLists.get(key);

			Iterator<Entry<String, GoodInfo>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, GoodInfo> entry = it.next();
				GoodInfo model = entry.getValue();
				allSelectCount += model.getCount();

				if (key == category) {
					currentCategorySelectCount += model.getCount();
					System.out.println("currentCategorySelectCount--"
							+ currentCategorySelectCount);
				}

			}

		}
		d[0] = allSelectCount;
		d[1] = currentCategorySelectCount;
		return d;

	}


	/**
	 * Views of one inflated row, kept as its tag so getView looks them up once.
	 */
	public class ViewHolder {
		private ImageView imageView;
		private TextView tipsTxt, titleTxt, original_priceTxt, detailTxt,
				priceTxt, discountTxt, numTxt;

		private ImageButton cutNumView, addNumView;
		private View layout_area1, layout_area2;
	}



	/**
	 * Opens Guider with the good under "data" and the category under "category", started for a
	 * result from MainActivity with request code 123.
	 */
	public void toView(GoodInfo goodInfo) {
		Intent intent = new Intent(context, Guider.class);
		intent.putExtra("data", goodInfo);
		intent.putExtra("category", category);
		((MainActivity) context).startActivityForResult(intent, 123);
	}
}
