/*
 * Shows the app's web page in a full-screen AgentWebX5 view and exposes AndroidInterface to the
 * page's script as "android". Native work the page asks for runs through handlers this activity
 * registers on OmnipotentManager. One starts a QR scan, and the scanned text is then loaded as the
 * page address. The other saves a base64 image to the media store. onResume reloads the page once
 * after AndroidInterface flags a WeChat pay attempt.
 */
package com.example.administrator.myapplication;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.FrameLayout;

import com.example.administrator.myapplication.omnipotentinterface.OmnipotentManager;
import com.example.administrator.myapplication.utils.Config;
import com.example.administrator.myapplication.utils.ToastUtils;
import com.example.administrator.myapplication.x5webhelper.AndroidInterface;
import com.just.agentwebX5.AgentWebX5;

import java.io.IOException;
import java.io.OutputStream;

public class MainActivity extends Activity {
    private static final int REQUEST_QR_CODE = 1;
    private AgentWebX5 agent;
    private AndroidInterface androidInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout parent = new FrameLayout(this);
        setContentView(parent);
        agent = AgentWebX5.with(this)
                .setAgentWebParent(parent, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(Config.URL);
        // Made only after agent is ready, because it is given the agent.
        androidInterface = new AndroidInterface(agent, this);
        agent.getJsInterfaceHolder().addJavaObject("android", androidInterface);
        // Registering the same name again replaces the earlier handler, so each newly created
        // activity takes over the scan and save requests.
        OmnipotentManager.getInstance().registerInterface("QR_CODE_SCAN", new OmnipotentManager.OmnipotentInterface() {
            @Override
            public void invoke(String... params) {
                startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_QR_CODE);
            }
        });
        OmnipotentManager.getInstance().registerInterface("saveQrCode", new OmnipotentManager.OmnipotentInterface() {
            @Override
            public void invoke(String... params) {
                // params[0] must be plain base64. The test passes a data: URL and expects the
                // bytes 1, 2, 3, so the prefix is removed before this point.
                saveImage(Base64.decode(params[0], Base64.DEFAULT));
            }
        });
    }

    private void saveImage(byte[] image) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "qr_code_" + System.currentTimeMillis() + ".png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            out.write(image);
            ToastUtils.showShort(this, "已保存到相册");
        } catch (IOException e) {
            ToastUtils.showShort(this, "保存失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without data are ignored.
        if (requestCode == REQUEST_QR_CODE && resultCode == RESULT_OK && data != null) {
            agent.getLoader().loadUrl(data.getStringExtra("SCAN_RESULT"));
        }
    }

    // 微信支付回来后刷新页面，显示订单
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later resumes do not reload again.
        if (androidInterface.isTryWechatPay()) {
            androidInterface.setTryWechatPay(false);
            agent.getLoader().reload();
        }
    }
}
