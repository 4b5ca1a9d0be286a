/*
 * onCreate hands the SDK a fee file built in memory, plus a key string, before any purchase can
 * start. buyGold then asks to pay for the tool alias that the file itself declares. Every listener
 * callback goes through report, which keeps the outcome in the public lastResult field that the
 * runner polls and also prints it.
 */
package game.example;

import android.app.Activity;
import android.os.Bundle;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayCore;
import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The example game: it initializes the SDK with its fee file and buys its gold pack, and prints
 * what its listener hears.
 */
public class GameActivity extends Activity {
    public String lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EgameTvPayCore.init(this, feeFile(), "12345");
    }

    public void buyGold() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(EgameTvPayCore.PAY_PARAMS_KEY_TOOLS_ALIAS, "gold");
        // The CP params tag comes from the last five digits of the clock. For example, a
        // millisecond time ending in 98765 gives order-98765.
        params.put(EgameTvPayCore.PAY_PARAMS_KEY_CP_PARAMS, "order-" + System.currentTimeMillis() % 100000);
        EgameTvPayCore.pay(this, params, new EgameTvPayListener() {
            public void paySuccess(Map p) {
                report("paySuccess");
            }

            public void payFailed(Map p, int errorCode) {
                report("payFailed " + errorCode);
            }

            public void payCancel(Map p) {
                report("payCancel");
            }
        });
    }

    private void report(String result) {
        lastResult = result;
        System.out.println("game listener: " + result);
    }

    /** the game's fee file: one tool, the 6 yuan gold pack, alias "gold" */
    static byte[] feeFile() {
        // DataOutputStream writes big-endian ints and longs, and writeUTF puts a two-byte length
        // before each string. The order and width of these writes are therefore the layout itself,
        // and moving or resizing one write shifts every later field.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(5001);
            out.writeUTF("Example Game");
            out.writeUTF("cp001");
            out.writeUTF("G5001");
            out.writeInt(11);
            out.writeInt(1);
            out.writeLong(1L);
            out.writeInt(600);
            out.writeUTF("Gold pack");
            out.writeUTF("9001");
            // This is the same alias that buyGold sends as the tools alias.
            out.writeUTF("gold");
            out.writeInt(1);
            out.writeInt(1);
            out.writeUTF("game.example");
            out.writeInt(1);
            out.writeInt(355);
            out.writeInt(0);
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not throw, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
