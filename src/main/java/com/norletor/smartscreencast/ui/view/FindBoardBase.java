/*
 * Abstract screen that shows the board name, the Wi-Fi name and signal, the device IPv4 addresses
 * and a connection QR code. Subclasses supply the layout and the log tag. Every constructor
 * inflates that layout, looks up the views, schedules a delayed QR update and subscribes to the
 * app event bus. Wi-Fi and RSSI events are delivered on the main thread and refresh the Wi-Fi
 * area, which reschedules the QR update, and the subscription is disposed on detach. Views missing
 * from the layout stay null, and most refreshes skip them.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.net.RssiInfoChanged;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.misc.eventbus.ui.KillScreenCastEvent;
import com.norletor.smartscreencast.net.NetworkUtil;
import com.norletor.smartscreencast.net.WifiNetworkInfo;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.ui.commonui.ButtonWithFont;
import com.norletor.utils.net.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

public abstract class FindBoardBase extends FrameLayout {

    private static final int RESTART_TIME_FOR_QR = 3 * 60 * 1000; // 3 minutes
    private static final String TIME_STAMP_CRASH_FOR_QR = "TIME_STAMP_CRASH_FOR_QR";
    private static final String NO_NETWORK_QUICK_CODE = "2RKF1HN";
    protected TextView wifiName;
    protected TextView boardName;
    protected TextView ipAddressText;
    protected TextView ipAddressValue;
    protected WifiLevelImageView wifiStrengthView;
    protected ImageView qrCodeImage;
    protected FrameLayout qrCode;
    protected ButtonWithFont killScreenCastBtn;
    private static final int MAX_LENGTH_FOR_IP_ADDRESS = 17;
    /**
     * Delay in milliseconds before the QR update, used after construction and after each Wi-Fi
     * refresh.
     */
    private static final int DELAY_GETTING_QR_CODE = 500;
    private Disposable busSubscription;


    public FindBoardBase(Context context) {
        super(context);
        initBase();
    }

    public FindBoardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBase();
    }

    public FindBoardBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase();
    }

    public FindBoardBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBase();
    }

    /**
     * getTAG and getLayoutId are called here, during the superclass constructor and before
     * subclass fields are initialised, so their implementations must not depend on instance
     * fields.
     */
    private void initBase() {
        Log.d(getTAG(), "initBase()");
        inflate(getContext(), getLayoutId(), this);

        wifiStrengthView = findViewById(R.id.wifi_level_strength);
        wifiName = findViewById(R.id.tv_wifi_name);
        boardName = findViewById(R.id.tv_board_name);
        ipAddressValue = findViewById(R.id.ip_address_value);
        ipAddressText = findViewById(R.id.ip_address_text);
        qrCodeImage = findViewById(R.id.qr_code_image);
        qrCode = findViewById(R.id.qr_code_layout);
        Utils.runOnUiThread(this::updateQRCode,DELAY_GETTING_QR_CODE);
        killScreenCastBtn = findViewById(R.id.reset_btn);
        // The reset button is optional in subclass layouts; when present, it posts
        // KillScreenCastEvent.
        if (killScreenCastBtn != null) {
            killScreenCastBtn.setOnClickListener(it -> ScreenShareApp.getEventBus().send(new KillScreenCastEvent()));
        }

        // Skipped in edit mode so that layout previews do not touch the event bus.
        if (!isInEditMode()) {
            busSubscription = ScreenShareApp.getEventBus()
                    .toObserverable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (o instanceof WifiInformation) {
                                Log.i(getTAG(), "received WifiInformation");
                                refreshWifiInfo();
                            } else if (o instanceof RssiInfoChanged) {
                                Log.i(getTAG(), "received RssiInfoChanged");
                                if (wifiStrengthView != null) {
                                    wifiStrengthView.refreshWifiLevel(((RssiInfoChanged) o).getLevel());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * The screen leaves its window with its activity, so the bus no longer holds it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (busSubscription != null) busSubscription.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing when no IPv4 address string is found. The pixel buffer holds width*height*4
     * ints; for example, a 200 px qr_code_size gives 160000 ints. getDittoQRCode fills the
     * one-element arrays with the used length and the QR dimensions.
     */
    public void updateQRCode() {
        String deviceIp = NetworkUtil.getAllIP4Addresses(getContext());
        if (!TextUtils.isEmpty(deviceIp)) {
            int width = (int) getContext().getResources().getDimension(R.dimen.qr_code_size);
            int height = (int) getContext().getResources().getDimension(R.dimen.qr_code_size);
            int[] qrCodeWidth = new int[1];
            int[] qrCodeHeight = new int[1];
            int[] qrCodePixels = new int[width * height * 4];
            int[] qrCodePixelBufferLength = {qrCodePixels.length};

            // Runs first so that the restart check for the no-network quick code happens before
            // the QR is fetched.
            fixQrCode();
            int qrCodeSize = Reflector.getInstance().getDittoQRCode(qrCodePixels, qrCodePixelBufferLength, qrCodeWidth, qrCodeHeight, width, height);
            if (qrCodeSize > 0) {
                // Only the filled part of the buffer is copied, and the bitmap takes the
                // dimensions reported by getDittoQRCode rather than the requested size.
                Bitmap bmp = Bitmap.createBitmap(Arrays.copyOfRange(qrCodePixels, 0, qrCodePixelBufferLength[0]), qrCodeWidth[0], qrCodeHeight[0], Bitmap.Config.ARGB_8888);
                qrCodeImage.setImageBitmap(bmp);
            }
        }
    }

    // When the quick connect code is the one given without a network, ScreenCast is restarted,
    // at most once per RESTART_TIME_FOR_QR; the time of the last restart is kept in the system settings.
    private void fixQrCode() {
        long curTime = System.currentTimeMillis();
        // Defaults to 0 when nothing is stored, so the first check always exceeds the interval.
        long lastStartTime = Settings.System.getLong(getContext().getContentResolver(), TIME_STAMP_CRASH_FOR_QR, 0);
        String code = Reflector.getInstance().getQuickConnectCode();
        if (NO_NETWORK_QUICK_CODE.equals(code)) {
            long diff = curTime - lastStartTime;
            // For example, a restart stored 120000 ms ago gives a diff of 120000, which is not
            // above 180000, so nothing happens. After 200000 ms the timestamp is rewritten and
            // KillScreenCastEvent is sent.
            if (diff > RESTART_TIME_FOR_QR) {
                try {
                    // The timestamp is written before the event is sent, so if writing system
                    // settings throws SecurityException, no restart is requested.
                    Settings.System.putLong(getContext().getContentResolver(), TIME_STAMP_CRASH_FOR_QR, curTime);
                    Log.d("FindBoardBase", "QR code was incorrect, restarting ScreenCast, prevoius restart  " + diff);
                    ScreenShareApp.getEventBus().send(new KillScreenCastEvent());
                } catch (SecurityException e) {
                    // do nothing
                }
            }
        }
    }

    protected void refreshPlatforms() {
        Log.v(getTAG(), "refreshPlatforms");
        PlatformHelpButtons buttons = findViewById(R.id.layout_devices);
        // Requires layout_devices in the layout, and resets every platform help button to
        // unchecked.
        buttons.uncheckAll();
    }

    protected void refreshStatus() {
        Log.v(getTAG(), "refreshStatus");
        // In layout preview, a sample board name is shown instead of reading app state.
        if (isInEditMode()) {
            if (boardName != null) {
                boardName.setText("Room 102");// used in preview
            }
            return;
        }

        if (getContext() != null) {
            refreshWifiInfo();

            // Update board name
            if (boardName != null) {
                boardName.setText(ScreenShareApp.getBoardCnfg().getBoardName());
            } else {
                Log.w(getTAG(), "refreshStatus(): cannot find textView for board name");
            }
        } else {
            Log.e(getTAG(), "refreshStatus(): context not available");
        }
    }

    /**
     * Subclasses may override this. The default returns the first value of the Wi-Fi/Ethernet
     * status pair from NetUtils, which decides whether the Wi-Fi name and signal are updated.
     */
    protected boolean updateWiFiLayout() {
        return NetUtils.getWiFiEthernetStatus(getContext()).first;
    }


    private void refreshWifiInfo() {
        Log.v(getTAG(), "refreshWifiInfo");

        if (isInEditMode()) {
            if (wifiName != null) {
                wifiName.setText("SchoolNET");
            }
            return;
        }

        if (updateWiFiLayout()) {
            WifiNetworkInfo wifiInfo = WifiNetworkInfo.getFullInfo(getContext().getApplicationContext());
            if (wifiName != null) {
                Log.d(getTAG(), "setting wifi name to " + wifiInfo.getName());
                wifiName.setText(wifiInfo.getName());
            }
            if (wifiStrengthView != null) {
                wifiStrengthView.refresh(wifiInfo);
            }
        }

        // The IP label and the QR layout stay invisible unless a non-empty address string is
        // found, and also when the layout has no IP value view.
        int visibility = View.INVISIBLE;
        if (ipAddressValue != null) {
            String ip = NetworkUtil.getAllIP4Addresses(getContext());
            ipAddressValue.setText(ip);
            // Address strings longer than 17 characters get the smaller text size; for example, a
            // 15-character address keeps the regular size.
            ipAddressValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ip.length() > MAX_LENGTH_FOR_IP_ADDRESS
                    ? R.dimen.value_text_size_small_compact
                    : R.dimen.value_text_size_compact));
            if (!TextUtils.isEmpty(ip)) {
                visibility = View.VISIBLE;
            }
            ipAddressText.setVisibility(visibility);
            // Each refresh reschedules a QR update, because updateQRCode reads the current
            // address.
            Utils.runOnUiThread(this::updateQRCode, DELAY_GETTING_QR_CODE);

        }
        qrCode.setVisibility(visibility);
    }

    protected abstract String getTAG();

    protected abstract int getLayoutId();
}
