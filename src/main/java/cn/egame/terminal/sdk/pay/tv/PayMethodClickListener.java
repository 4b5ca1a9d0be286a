/*
 * Sends a click in the payment method list to the matching pay flow, chosen by the type of the
 * PayMethodItem at the clicked position. Both selection flags on the core are reset first. The
 * chosen branch then marks its flow as inner (card, quick card, phone) or external (SMS, both
 * Alipay modes, WeChat). Aidou and WeChat start their activities for a result with request codes 2
 * and 7, and the others call helpers on the core. Every branch except Aidou logs an analytics
 * event with the page source.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.egame.terminal.sdk.pay.tv.activity.EgameAidouPaidActivity;
import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.WxPayActivity;
import cn.egame.terminal.sdk.pay.tv.model.PayMethodItem;
import cn.egame.terminal.sdk.pay.tv.ui.AppEnv;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class PayMethodClickListener implements AdapterView.OnItemClickListener {
  private EgamePayViewCore core;

  PayMethodClickListener(EgamePayViewCore core) {
    this.core = core;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    Logger.d("EgamePayViewCore", "onitemClick");
    // Both flags are cleared on every click so that no flag from an earlier choice survives; if
    // the position is out of range they stay false.
    core.innerPaySelected = false;
    core.externalPaySelected = false;

    // Guards against a null list or a list too short for the position; for example, position 3
    // with 3 items does nothing.
    if (core.payMethods != null && core.payMethods.size() > position) {
      // Types without a case fall to default and do nothing. Case order does not change the
      // result, because each case ends with break or is the last one.
      switch (( (PayMethodItem)core.payMethods.get(position)).type) {
        default:
            break;
          case 8:
        core.externalPaySelected = true;
        Logger.d("EgamePayViewCore", "点击了无卡付费");
        EgamePayViewCore.startSmsPay(core);
        AppEnv.logEvent(core, "g_smspay", AppEnv.getPageSource(core), "收费界面");
        break;
      case 6:
        core.innerPaySelected = true;
        Logger.d("EgamePayViewCore", "点击信用卡支付");
        EgamePayViewCore.startCardPay(core, 0);
        AppEnv.logEvent(core, "g_credit_card", AppEnv.getPageSource(core), "收费界面");
        break;
      case 1:
        core.innerPaySelected = true;
        Logger.d("EgamePayViewCore", "点击了信用卡快捷支付");
        // Same card flow as type 6, but with the quick-pay mode instead of 0.
        EgamePayViewCore.startCardPay(core, EasyBabyInputInfoActivity.QUICK_PAY_MODE);
        AppEnv.logEvent(core, "g_credit_card_quick", AppEnv.getPageSource(core), "收费界面");
        break;
      case 2:
        Logger.d("EgamePayViewCore", "点击了爱豆付费");
        // The Aidou activity receives the order fields and returns its result under request code
        // 2. This branch sets neither selection flag.
        Intent intent = new Intent(core, EgameAidouPaidActivity.class);
        intent.putExtra("gameId", core.gameId);
        intent.putExtra("toolId", core.toolId);
        intent.putExtra("price", core.price);
        intent.putExtra("cpCode", core.cpCode);
        intent.putExtra("serialStr", core.serialStr);
        intent.putExtra("price", core.price);
        core.startActivityForResult(intent, 2);
        break;
      case 5:
        core.innerPaySelected = true;
        Logger.d("EgamePayViewCore", "点击了电话付费");
        EgamePayViewCore.startPhonePay(core);
        AppEnv.logEvent(core, "g_phone_pay", AppEnv.getPageSource(core), "收费界面");
        break;
      case 3:
        core.externalPaySelected = true;
        Logger.d("EgamePayViewCore", "点击了支付宝快捷支付");
        // Type 3 passes the Alipay quick-pay mode; type 4 below passes 0.
        core.startAlipay(AlipayMainActivity.QUICK_PAY_MODE);
        AppEnv.logEvent(core, "g_alipay_quick", AppEnv.getPageSource(core), "收费界面");
        break;
      case 4:
        core.externalPaySelected = true;
        Logger.d("EgamePayViewCore", "点击支付宝扫码支付");
        core.startAlipay(0);
        AppEnv.logEvent(core, "g_alipay", AppEnv.getPageSource(core), "收费界面");
       break;
      case 7:
        core.externalPaySelected = true;
        // The WeChat branch reads the phone from storage.userInfoBean, so it relies on that bean
        // having been set, as UserInfoCallback does.
        Intent i = new Intent(core, WxPayActivity.class);
        i.putExtra("price", core.price);
        i.putExtra("gameId", core.gameId);
        i.putExtra("toolId", core.toolId);
        i.putExtra("cpCode", core.cpCode);
        i.putExtra("desc", "收费游戏");
       i.putExtra("serialStr", core.serialStr);
       i.putExtra("userId", core.userId);
       i.putExtra("phone", core.storage.userInfoBean.getPhone());
       // The result comes back under request code 7, which matches the type value.
       core.startActivityForResult(i, 7);
       AppEnv.logEvent(core, "g_weixin", AppEnv.getPageSource(core), "收费界面");
      }
    }
  }
}
