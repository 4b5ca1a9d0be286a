/*
 * Rows come from the list handed in at construction. It is held by reference, so the caller's
 * later additions show up. While a hint is set, one hint row follows the methods. Each row is a
 * plain TextView built in code.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;

import java.util.List;

/**
 * 支付方式列表；有提示语时在末尾多一行提示（点击无效）
 */
final class PayMethodAdapter extends BaseAdapter {
    private final List payMethods;
    private String bindCardInfo;
    private String hint;

    PayMethodAdapter(List payMethods) {
        this.payMethods = payMethods;
    }

    void setBindCardInfo(String bindCardInfo) {
        this.bindCardInfo = bindCardInfo;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public int getCount() {
        // Three methods plus a hint give 4 rows, while a null or empty hint gives 3.
        return payMethods.size() + (TextUtils.isEmpty(hint) ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the methods return the hint String, not a PayMethodItem.
        return position < payMethods.size() ? payMethods.get(position) : hint;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setPadding(24, 16, 24, 16);
        view.setTextSize(22);
        if (position < payMethods.size()) {
            PayMethodItem item = (PayMethodItem) payMethods.get(position);
            // Only type 1 rows append the bound card info, in full-width brackets, and only when
            // that info is non-empty.
            boolean boundCard = item.type == 1 && !TextUtils.isEmpty(bindCardInfo);
            view.setText(boundCard ? item.name + "（" + bindCardInfo + "）" : item.name);
        } else {
            view.setText(hint);
        }
        return view;
    }
}
