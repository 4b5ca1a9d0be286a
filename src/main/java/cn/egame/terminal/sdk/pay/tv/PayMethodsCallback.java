/*
 * Fills the payment screen from the server's list of pay methods. On success it hides the loading
 * view and copies the header, bind-card info, hint, extra and Alipay auth strings from args. It
 * then replaces payMethods with the received items and drops any whose type is not in
 * supportedMethodIds. An empty list reports failure -1. Otherwise it may query the Aidou balance,
 * refreshes the adapter and moves focus. It shows the bind-card and Alipay-auth controls only when
 * their info is present and the matching quick method is offered. A nonzero code goes to
 * onPayMethodsFailed.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.TextUtils;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.PayCallback;
import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class PayMethodsCallback implements PayCallback {
  private EgamePayViewCore core;

  PayMethodsCallback(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onResponse(ArrayList list, int code, Object... args) {
    if (code == 0) {
      core.loadingView.setViewVisibility(View.GONE);
      core.payLayout.setVisibility(View.VISIBLE);
      core.payMethodsHeader = ((String) args[0]);
      core.bindCardInfo = ((String) args[1]);
      // args[2] is not read.
      core.adapterHint = ((String) args[3]);
      core.payMethodsExtra = ((String) args[4]);
      core.alipayAuthInfo = ((String) args[5]);
      core.payMethods.clear();
      core.payMethods.addAll(Arrays.asList(list.toArray(new PayMethodItem[0])));
      // This check runs before filtering, so a reply whose methods are all unsupported passes it
      // and reaches the UI code with an empty list.
      if (core.payMethods.size() <= 0) {
        Logger.lazy("-------> 服务端获取支付方式异常 <---------");
        EgamePayViewCore.notifyPayFailed(core, -1);
      } else {
        // drop the methods this client does not support
        for (int i = 0; i < core.payMethods.size(); ++i) {
          PayMethodItem methodItem = (PayMethodItem) core.payMethods.get(i);
          boolean remove = true;
          for (int j = 0; j < core.supportedMethodIds.size(); ++j) {
            int id = ((Integer) core.supportedMethodIds.get(j)).intValue();
            if (methodItem.type == id)
              remove = false;
          }

          if (remove) {
            // The logged value is the list index, not the method type.
            Logger.lazy("remove success id = " + i);
            core.payMethods.remove(i);
            // Stepping i back after a removal stops the next item, which has shifted into slot i,
            // from being skipped. For example, removing index 1 from [a,b,c] moves c to index 1; i
            // becomes 0, then 1, so c is checked.
            i = i - 1;
          }
        }

        Iterator iterator = core.payMethods.iterator();
        while (iterator.hasNext()) {
          PayMethodItem item = (PayMethodItem)iterator.next();
          // Matched by display name, not type. The balance query runs once for each matching
          // entry, and userId must parse as an int or parseInt throws.
          if (item.name.equals("爱豆支付")) {
            EgamePayViewCore.queryAidouBalance(core, Integer.parseInt(core.userId));
          }
        }
        core.methodAdapter.setBindCardInfo(core.bindCardInfo);
        core.methodAdapter.setHint(core.adapterHint);
        core.methodAdapter.notifyDataSetChanged();
        core.contentLayout.setVisibility(View.VISIBLE);
        core.methodListView.requestFocus();

        // defaultFocusView is asked for focus last, so it holds focus rather than the list.
        core.defaultFocusView.requestFocus();

        core.bottomBar.setVisibility(View.VISIBLE);
        Boolean quickCardOffered = false;
        Boolean alipayQuickOffered = false;
        Iterator iterator1 = core.payMethods.iterator();

        while (iterator1.hasNext()) {
          PayMethodItem item = (PayMethodItem)iterator1.next();
          if (item.type == 1) {
            quickCardOffered = true;
          }
          if (item.type == 3) {
            alipayQuickOffered = true;
          }
        }
        // All three controls are hidden first, so only the checks below can show them.
        core.findViewById(core.getResources().getIdentifier("yeepay_bind_pay", "id", core.getPackageName())).setVisibility(View.GONE);
        core.findViewById(core.getResources().getIdentifier("cancle_alipay_auth", "id", core.getPackageName())).setVisibility(View.GONE);
        core.findViewById(core.getResources().getIdentifier("tv_dispach", "id", core.getPackageName())).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(core.bindCardInfo) && quickCardOffered) {
          core.findViewById(core.getResources().getIdentifier("yeepay_bind_pay", "id", core.getPackageName())).setVisibility(View.VISIBLE);
          // The Alipay control was hidden just above, so this test never passes here; the divider
          // can only be shown by the second block.
          if (core.findViewById(core.getResources().getIdentifier("cancle_alipay_auth", "id", core.getPackageName())).getVisibility() == View.VISIBLE)
            core.findViewById(core.getResources().getIdentifier("tv_dispach", "id", core.getPackageName())).setVisibility(View.VISIBLE);
        }
        // For example, with both infos set and types 1 and 3 offered, the first block shows the
        // bind control, and this block shows the Alipay control and then the divider.
        if (!TextUtils.isEmpty(core.alipayAuthInfo) && alipayQuickOffered)
        {
          core.findViewById(core.getResources().getIdentifier("cancle_alipay_auth", "id", core.getPackageName())).setVisibility(View.VISIBLE);
          if (core.findViewById(core.getResources().getIdentifier("yeepay_bind_pay", "id", core.getPackageName())).getVisibility() == View.VISIBLE)
            core.findViewById(core.getResources().getIdentifier("tv_dispach", "id", core.getPackageName())).setVisibility(View.VISIBLE);
        }
      }
    }
    else
      core.onPayMethodsFailed();
  }
}
