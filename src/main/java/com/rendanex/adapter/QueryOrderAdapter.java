/*
 * Lists the user's orders with order number, price, status and date. A delete control appears only
 * when the order's deleteIsShow is "1". Tapping it asks for confirmation, then posts the order
 * number, with fixed versionId and clientAgent values, to UrlConfig.URL_DELETEORDER through the
 * shared async HTTP client. A loading dialog stays up until the response arrives. The response
 * code decides whether the order leaves the list and the row disappears. onDateChange swaps in a
 * new order list and redraws.
 */
package com.rendanex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.MyOrder;
import com.rendanex.ui.QueryOrderActicity;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;
import com.rendanex.view.LoadListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QueryOrderAdapter extends BaseAdapter{

	private Context context;
	private List<MyOrder> infos;
	private TextView delete;
	/**
	 * Overwritten on every bind with that row's order, so it only holds the order bound most
	 * recently; the click handler relies on its own final copy instead.
	 */
	private MyOrder order;
	private LoadListView listview;
	private float mDownX;
	private float  mUpX;
	private boolean IsShowButton;

	public QueryOrderAdapter(QueryOrderActicity context,List<MyOrder> infos,LoadListView listview) {
		
		this.context = context;
		this.infos = infos;
		this.listview=listview;
	}

	@Override
	public int getCount() {
		
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Both the item and the id are just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder  holder;
		if (convertView==null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.query_order_item, null);
			holder = new ViewHolder();
			holder.orderNumTv = (TextView) convertView.findViewById(R.id.order_num);
			holder.orderPriceTv = (TextView) convertView.findViewById(R.id.order_price);
			holder.orderStateTv = (TextView) convertView.findViewById(R.id.order_state);
			holder.orderDateTv = (TextView) convertView.findViewById(R.id.order_date);
			holder.delete=(TextView) convertView.findViewById(R.id.delete);
			holder.order_delet=(TextView) convertView.findViewById(R.id.order_delet);
			convertView.setTag(holder);
		}else holder =(ViewHolder) convertView.getTag();
		
		order = infos.get(position);
		// Compared against the literal "1", so deleteIsShow must not be null.
		if (order.getDeleteIsShow().equals("1")) {
			holder.order_delet.setVisibility(View.VISIBLE);
		}else {
			// Resetting to INVISIBLE matters for recycled rows that earlier showed the control.
			holder.order_delet.setVisibility(View.INVISIBLE);
		}

		
		holder.orderNumTv.setText(order.getOrderid());
		holder.orderPriceTv.setText("￥"+order.getChengjiaojiage());
		holder.orderStateTv.setText(order.getStatus_text());
		holder.orderDateTv.setText(order.getAddtime());
		
		// A final copy so the click listener can reach this row's order.
		final MyOrder order2 = order;
		holder.order_delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认删除该条订单?") ;
				
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Dialog.show(context,"正在努力加载中...");
						RequestParams params=new RequestParams();
						params.put("versionId", "2.0");
						params.put("clientAgent", "Android");
						// The order number is read from the row's number text view when confirm is
						// tapped, so it is whatever that view shows at that moment.
						params.put("orderid", holder.orderNumTv.getText().toString());
						MainApplication.getAsyncHttpClient().post(UrlConfig.URL_DELETEORDER, params, new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Dialog.close();
							}

							@Override
							public void onSuccess(int statusCode, String json) {
								super.onSuccess(statusCode, json);
								try {
									// optString and optInt return "" and 0 when a key is missing,
									// so a reply without "code" falls into the else branch and
									// only shows the toast.
									JSONObject obj=new JSONObject(json);
									String info = obj.optString("info");
									int code = obj.optInt("code");
									// Only 306 removes the row; any other code just shows the
									// server's message. The removal takes out this row's order
									// wherever it now stands.
									if (code==306) {
										Tools.mToast(context, info);
										infos.remove(order2);
										notifyDataSetChanged();
									}else {
										Tools.mToast(context, info);
									}
									Dialog.close();
								} catch (JSONException e1) {
									e1.printStackTrace();
									Dialog.close();
									Tools.mToast(context, "失败");
								}
							}
						});
					}
				});
				// Cancel does nothing beyond the default dismissal of the dialog.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				builder.show();
			}
		});
		
		return convertView;
	}

	protected android.app.Dialog onCreateDialog(int id) {
		return null;
	}
	
	class ViewHolder {
		public
		TextView orderNumTv, orderPriceTv, orderStateTv, orderDateTv,delete,order_delet;
	}

	/**
	 * Replaces the list reference, so later deletions remove entries from the caller's new list.
	 */
	public void onDateChange(List<MyOrder> infos) {
		this.infos = infos;
		this.notifyDataSetChanged();
	}
	
}
