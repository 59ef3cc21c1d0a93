/*
 * Feeds a SwipeListView of payment orders in which each row has a left part set to match the
 * parent and a right part of fixed width holding a delete label. Callers replace the list with
 * addRefresh, append with addLoadMore and remove a row with delete; getLastOrderId gives the id of
 * the last loaded order, or 0 when none is loaded. getView formats title, date, price and status.
 * Orders with status 0 and order status 1 get the highlight colors and pass right-part clicks to
 * the registered onRightItemClickListener; any other click shows a toast.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.PayOrderInfoModel;
import com.sohu.sohucinema.ui.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private final String TAG = OrderListAdapter.class.getSimpleName();
    private Context mContext = null;
    private SwipeListView mListView;
    private List<PayOrderInfoModel> data = new ArrayList<PayOrderInfoModel>();
    /**
     * Pixel width given to the right part of every row.
     */
    private int mRightWidth = 0;

    public OrderListAdapter(Context ctx, SwipeListView listView, int rightWidth)
    {
        mContext = ctx;
        mListView = listView;
        mRightWidth = rightWidth;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public long getLastOrderId()
    {
        if (data != null && data.size() > 0)
        {
            return data.get(data.size() - 1).getId();
        }
        return 0;
    }
    
    public void addLoadMore(List<PayOrderInfoModel> data)
    {
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    public void addRefresh(List<PayOrderInfoModel> data)
    {
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    public void delete(int position)
    {
        // Removes by list index; an index outside the list makes List.remove throw.
        this.data.remove(position);
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order, parent, false);
            holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Layout params are reapplied on each bind so every row keeps the left part matching the
        // parent and the right part at mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        final PayOrderInfoModel model = data.get(position);
        //订单标题
        holder.tv_order_name.setText(model.getTitle());
        //日期
        long timeSeconds = model.getUpdateAt();
        // Falls back to the creation time when no update time is set; DateUtils.formatDateTime
        // reads the value as milliseconds since the epoch.
        if (timeSeconds <= 0)
        {
            timeSeconds = model.getCreatedAt();
        }
        if (timeSeconds > 0)
        {
            String formatDateTime = DateUtils.formatDateTime(mContext, timeSeconds, DateUtils.FORMAT_SHOW_YEAR);
            holder.tv_order_date.setText(formatDateTime);
        }
        else
        {
            // Clears the date of a recycled row when neither time is positive.
            holder.tv_order_date.setText("");
        }
        String price = "￥" + model.getPriceY();
        int coni = model.getOrderAdditionCoin();
        if (coni > 0)
        {
            // The coin amount is prefixed only when positive, e.g. 30 coins and price 12 give
            // 30影币+￥12.
            price = coni + "影币" + "+" + price;
        }
        //价格
        holder.tv_order_price.setText(price);
        //订单状态
        holder.tv_order_status.setText(model.getStatusDesc());

        // The same status pair chooses these colors and is checked again when the right part is
        // clicked.
        if (model.getStatus() == 0 && model.getOrderStatus() == 1)
        {
            holder.tv_order_status.setTextColor(mContext.getResources().getColor(R.color.c_d65c5c));
            holder.item_right.setBackgroundColor(mContext.getResources().getColor(R.color.c_f54141));
            holder.tv_delete.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            holder.tv_order_status.setTextColor(mContext.getResources().getColor(R.color.c_c3a060));
            holder.item_right.setBackgroundColor(mContext.getResources().getColor(R.color.c_393939));
            holder.tv_delete.setTextColor(mContext.getResources().getColor(R.color.c_646464));
        }
        // A new listener is attached on every bind, replacing the one left from the row's previous
        // item.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Without a registered listener, even a highlighted order falls through to the
                // toast.
                if (model.getStatus() == 0 && model.getOrderStatus() == 1 && mListener != null)
                {
                    mListener.onRightItemClick(v, position, model.getOrderSn());
                }
                else
                {
                    ToastUtils.ToastShort(mContext, mContext.getResources().getString(R.string.order_not_beclose));
                }
            }
        });
        return convertView;
    }

    static class ViewHolder
    {
        RelativeLayout item_left;
        RelativeLayout item_right;
        TextView tv_order_name;
        TextView tv_order_price;
        TextView tv_order_date;
        TextView tv_order_status;
        TextView tv_delete;
    }

    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener)
    {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position, String orderNumber);
    }
}
