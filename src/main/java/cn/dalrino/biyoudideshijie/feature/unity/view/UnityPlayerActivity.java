/*
 * Hosts the Unity game view in a title-less activity and acts as the native side of a JSON message
 * bridge with it. Most public methods that take a String param parse it with GsonUtils into a
 * request object and do native work such as login, billing, album and store launches, web views,
 * image saving and device info. Many of them answer through UnityActivity.UnitySendMessage with a
 * UnityMessage whose funcName repeats the request name. A native edit bar over the game collects
 * text: showKeyboard configures and opens it, the confirm button or a keyboard action key may run
 * TextCheckManager, and sendTextToGame hands the text to the game and closes the bar. Events
 * posted on LiveEventBus are forwarded to the game the same way, and lifecycle callbacks are
 * relayed to LoginUtils.
 */
package cn.dalrino.biyoudideshijie.feature.unity.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.dalrino.biyoudideshijie.R;
import cn.dalrino.biyoudideshijie.base.customview.DoubleCLickUtils;
import cn.dalrino.biyoudideshijie.feature.photoselect.view.SelectPhotoCropLandActivity;
import cn.dalrino.biyoudideshijie.feature.unity.data.AuthInfo;
import cn.dalrino.biyoudideshijie.feature.unity.data.BaseGameInfo;
import cn.dalrino.biyoudideshijie.feature.unity.data.DeviceInfo;
import cn.dalrino.biyoudideshijie.feature.unity.data.GetChannelIdResponse;
import cn.dalrino.biyoudideshijie.feature.unity.data.GetMediaParams;
import cn.dalrino.biyoudideshijie.feature.unity.data.GetMediaResponse;
import cn.dalrino.biyoudideshijie.feature.unity.data.GetSignInAuth;
import cn.dalrino.biyoudideshijie.feature.unity.data.ImageReviewResponse;
import cn.dalrino.biyoudideshijie.feature.unity.data.LoginInfo;
import cn.dalrino.biyoudideshijie.feature.unity.data.OldSignAuth;
import cn.dalrino.biyoudideshijie.feature.unity.data.OpenWebViewParams;
import cn.dalrino.biyoudideshijie.feature.unity.data.SaveMediaToLocalData;
import cn.dalrino.biyoudideshijie.feature.unity.data.UgcShowKeyBoardBean;
import cn.dalrino.biyoudideshijie.feature.unity.data.UnityAlbumType;
import cn.dalrino.biyoudideshijie.feature.unity.model.UnityMessage;
import cn.dalrino.biyoudideshijie.feature.webview.view.WebViewLandActivity;
import cn.dalrino.biyoudideshijie.module_unity.UnityActivity;
import cn.dalrino.biyoudideshijie.utils.AnimationUtils;
import cn.dalrino.biyoudideshijie.utils.BitmapDownloadUtils;
import cn.dalrino.biyoudideshijie.utils.BudGameToastUtilKt;
import cn.dalrino.biyoudideshijie.utils.DelayUtils;
import cn.dalrino.biyoudideshijie.utils.EmojiExcludeFilter;
import cn.dalrino.biyoudideshijie.utils.LoginUtils;
import cn.dalrino.biyoudideshijie.utils.MMKVUtils;
import cn.dalrino.biyoudideshijie.utils.ShareHelper;
import cn.dalrino.biyoudideshijie.utils.ShareToAlbumCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8Platform;
import com.umeng.message.PushAgent;

public class UnityPlayerActivity extends UnityBaseActivity {
    private Boolean hasSoftKeyboard = false;
    private ConstraintLayout editLayout;
    /**
     * Single input field shared by every edit session; its text carries over between sessions
     * unless sendTextToGame clears it or showKeyboard supplies a default text.
     */
    private EditText gameCommmentEditText;
    private View coverGame;
    private TextView editComfirmBtn;
    private FrameLayout fl_game_view;
    /**
     * Input mode of the latest showKeyboard request, starting at 1. In mode 1 a submit sends at
     * once without calling TextCheckManager, even when textSecurity is 0.
     */
    private int currentInputMode = 1;
    private ConstraintLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * Settings of the latest showKeyboard request, read later by both submit paths and by the
     * watcher; it starts as a fresh bean and showKeyboard replaces a null parse with one, so those
     * reads never meet null.
     */
    private UgcShowKeyBoardBean showKeyBoardBean = new UgcShowKeyBoardBean();
    /**
     * Copied from the latest request and passed to TextCheckManager.getTextCheck along with the
     * text.
     */
    private int source = 0;
    /**
     * Set in onCreate and reset to null in onDestroy, so getInstance returns null before the
     * activity is created and after it is destroyed.
     */
    public static UnityPlayerActivity mInstance;


    public static UnityPlayerActivity getInstance() {
        return mInstance;
    }

    /**
     * Lets the keyboard's action key submit the edit bar; showKeyboard attaches it only in input
     * modes 1 and 2. Its body duplicates the confirm button's click handler in
     * gameCommmentEditTextBtnClick, so the two paths stay alike only if they are edited together.
     */
    private class OnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // These cases cover every EditorInfo IME_ACTION value, from UNSPECIFIED to PREVIOUS.
            // Any editor action therefore submits the text, and returning true keeps the IME from
            // its own handling. Other action ids fall through and return false.
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                case EditorInfo.IME_ACTION_NONE:
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_PREVIOUS:
                    // A textSecurity of 0 shows the loading state and, outside input mode 1, runs
                    // the text check before sending; any other value sends straight away.
                    if (showKeyBoardBean.getTextSecurity() == 0) {
                            //需要走安全检测
                            loadingLayout.setVisibility(View.VISIBLE);
                            editComfirmBtn.setVisibility(View.INVISIBLE);
                            loadingLayout.setOnClickListener(null);
                            AnimationUtils.rotateLoading(loadingImage);
                            // This snapshot is what gets checked. On success it is put back in the
                            // field, which sendTextToGame reads and clears, so text typed during the
                            // check never reaches the game unchecked.
                            String text = gameCommmentEditText.getText().toString();
                            // Removing the cover's listener keeps a tap from closing the editor
                            // while the check runs; updateUI sets it again on either outcome.
                            coverGame.setOnClickListener(null);
                            // Mode 1 sends without a check, so the loading state shown just above
                            // is cleared again at once by updateUI.
                            if (currentInputMode == 1){
                                sendTextToGame();
                                updateUI();
                            }else{
                                TextCheckManager.getTextCheck(text,source,new TextCheckManager.TextCheckCallback(){

                                    @Override
                                    public void onSuccess() {
                                        gameCommmentEditText.setText(text);
                                        sendTextToGame();
                                        updateUI();
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        // A failed check does not call sendTextToGame, so the text
                                        // stays in the field and the bar stays open for the user
                                        // to edit and submit again.
                                        BudGameToastUtilKt.toBudGameToast(msg);
                                        updateUI();
                                    }

                                });
                            }
                    } else {
                        sendTextToGame();
                        updateUI();
                    }
                    return true;
            }
            return false;
        }
    }

    private void initData() {

    }


    /**
     * Creates the player through the base class and, only when that succeeds, sends StartUnity
     * with an empty funcName and data. Unlike the other messages it targets the StartUnity method
     * rather than ReceiveMessageFromClient.
     */
    private void initPlayerView() {
        boolean success = this.createPlayer();
        if (success) {
            UnityMessage unityMessage = new UnityMessage();
            unityMessage.setFuncName("");
            unityMessage.setData("");
            UnityActivity.UnitySendMessage("MobileInterface", "StartUnity", GsonUtils.toJson(unityMessage));
        }
    }

    /**
     * Has to run after setContentView, because every lookup reads the inflated layout; the game
     * view goes into fl_game_view right after the player is created.
     */
    private void initView() {
        initPlayerView();
        fl_game_view = findViewById(R.id.fl_game_view);
        fl_game_view.addView(this.getGameView());
        coverGame = findViewById(R.id.coverGame);
        editLayout = findViewById(R.id.editLayout);
        gameCommmentEditText = findViewById(R.id.gameCommmentEditText);
        editComfirmBtn = findViewById(R.id.editComfirmBtn);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingImage = findViewById(R.id.loadingImage);
        // The editor starts in its idle state, with the cover closing it on tap.
        updateUI();
    }

    /**
     * Registers this activity with TextCheckManager and GameApiManager, which the submit paths and
     * replyUserInfo later call.
     */
    private void initViewModel(){
        TextCheckManager.initViewModel(this,this);
        GameApiManager.initViewModel(this,this);
    }

    /**
     * 主动触发键盘关闭
     */
    private void notifyUnityKeyboard() {
        // An Exception thrown by the send is swallowed, so closing the editor still finishes if
        // the bridge call fails.
        try {
            UnityMessage unityMessage = new UnityMessage();
            unityMessage.setFuncName("hideKeyboard");
            unityMessage.setData("");
            UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
        } catch (Exception e) {
        }


    }

    /**
     * 发送文本给游戏
     */
    final void sendTextToGame() {
        // Hiding first removes the watcher, so the setText below does not rebind the confirm
        // button, and it also sends hideKeyboard. The game therefore receives hideKeyboard and
        // then showKeyboard carrying the text. Clearing the field makes the next session start
        // empty unless a default text is given.
        hideEditText();
        String text = gameCommmentEditText.getText().toString();
        gameCommmentEditText.setText("");
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setFuncName("showKeyboard");
        unityMessage.setData(text);
        UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
    }


    /**
     * Puts the edit bar back in its idle state: a debounced tap on the cover closes the editor,
     * the spinner is hidden and stopped, and the confirm button shows again. Each submit path ends
     * here on success and on failure, and initView calls it once at start.
     */
    final void updateUI(){
        coverGame.setOnClickListener(view -> {
            if (DoubleCLickUtils.isNotFastClick(view)){
                hideEditText();
            }
        });
        loadingLayout.setVisibility(View.GONE);
        editComfirmBtn.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
    }


    /**
     * Called from the back key. The U8 platform's exit flow runs first, and the confirm dialog
     * opens only when that flow reports onGameExit; onExit quits the whole app, while onPlayMore
     * does nothing here.
     */
    public void exit() {
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                ConfirmExitDialog.show(new ConfirmExitDialog.ConfirmDialogCallback() {
                    @Override
                    public void onExit() {
                        AppUtils.exitApp();
                    }

                    @Override
                    public void onPlayMore() {

                    }

                });
            }
        });

    }

    /**
     * Replies with fixed platform, environment and mobile values plus the device id and app
     * version name. Channel login is offered on every channel except 2, and Apple login is always
     * off.
     */
    public void getBaseInfo(String param) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform("android");
        deviceInfo.setEnvironment("prod");
        deviceInfo.setMobile("android");
        deviceInfo.setUuid(DeviceUtils.getUniqueDeviceId());
        deviceInfo.setVersion(AppUtils.getAppVersionName());

        BaseGameInfo baseGameInfo = new BaseGameInfo();
        baseGameInfo.setDeviceInfo(deviceInfo);
        baseGameInfo.setShowAppleLogin(false);
        baseGameInfo.setShowChannelLogin(U8SDK.getInstance().getCurrChannel() != 2);

        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setFuncName("getBaseInfo");
        unityMessage.setData(GsonUtils.toJson(baseGameInfo));
        UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
    }

    /**
     * Replies with the current U8 channel number wrapped in GetChannelIdResponse.
     */
    public void getChannelId(String param) {
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setFuncName("getChannelId");
        int channelId = U8SDK.getInstance().getCurrChannel();
        unityMessage.setData(GsonUtils.toJson(new GetChannelIdResponse(channelId)));
        UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
    }

    /**
     * Builds the same device payload as getBaseInfo without showChannelLogin, but sends it to the
     * MobileAPI object instead of MobileInterface.
     */
    public void getDevice(String param) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform("android");
        deviceInfo.setEnvironment("prod");
        deviceInfo.setMobile("android");
        deviceInfo.setUuid(DeviceUtils.getUniqueDeviceId());
        deviceInfo.setVersion(AppUtils.getAppVersionName());

        BaseGameInfo baseGameInfo = new BaseGameInfo();
        baseGameInfo.setDeviceInfo(deviceInfo);
        baseGameInfo.setShowAppleLogin(false);

        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setFuncName("getDevice");
        unityMessage.setData(GsonUtils.toJson(baseGameInfo));
        UnityActivity.UnitySendMessage("MobileAPI", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
    }

    /**
     * Only mediaType 0 does anything, by opening the photo picker; an empty param, a null parse
     * result or any other type returns without a reply. The PHOTOREVIEW_RESPONSE observer in
     * onCreate sends messages under this same funcName.
     */
    public void getMediaFromNative(String param) {
        if (!StringUtils.isEmpty(param)) {
            GetMediaParams getMediaParams = GsonUtils.fromJson(param, GetMediaParams.class);
            if (getMediaParams != null) {
                if (getMediaParams.getMediaType() == 0) {
                    SelectSystemPhotoLandActivity.launch(this);
                }
            }
        }


    }

    public void getSignInAuth(String param) {

        GetSignInAuth auth = GsonUtils.fromJson(param, GetSignInAuth.class);
        int type = auth.getPlatform();
        // The platform number from the request picks the login type in LoginUtils.loginU8. On
        // success the auth info is sent back as getSignInAuth; on failure nothing is sent to the
        // game.
        LoginUtils.INSTANCE.loginU8(this, type, new LoginUtils.U8AuthInfoCallback() {
            @Override
            public void authInfoReturn(AuthInfo authInfo) {
                UnityMessage unityMessage = new UnityMessage();
                unityMessage.setFuncName("getSignInAuth");
                unityMessage.setData(GsonUtils.toJson(authInfo));
                UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
            }

            @Override
            public void authInfoFailed(String msg) {

            }
        });
    }

    public void hideEditText() {
        // The text watcher is removed here, so it never runs while the edit bar is hidden.
        hasSoftKeyboard = false;
        // Closes the edit bar by hiding the cover, the bar, the soft keyboard and the navigation
        // bar, then tells the game hideKeyboard. sendTextToGame, a cover tap and a type 1
        // showKeyboard request all come through here.
        coverGame.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(gameCommmentEditText);
        BarUtils.setNavBarVisibility(this, false);
        gameCommmentEditText.removeTextChangedListener(watcher);
        notifyUnityKeyboard();
    }

    public void killApp(String param) {
        AppUtils.exitApp();
    }

    public void logout(String param) {
        LoginUtils.INSTANCE.logout();
    }

    public void openNativeStore(String param) {
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
        gotoMarket.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageName()));
        gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotoMarket);
    }

    public void openSystemAlbum(String param) {

        // Parsing, building the intent and launching share one try block, so any exception is
        // swallowed and the game gets no reply. The SYSTEM_ALBUM_TO_UNITY observer in onCreate
        // sends messages named openSystemAlbum.
        try {
            if (!TextUtils.isEmpty(param)) {
                UnityAlbumType unityAlbumType = GsonUtils.fromJson(param, UnityAlbumType.class);
                if (unityAlbumType != null) {
                    int albumType = unityAlbumType.getAlbumType();
                    int isCrop = unityAlbumType.isCrop();
                    boolean orientation = unityAlbumType.getOrientation();
                    float cropAspectRatio = unityAlbumType.getCropAspectRatio();

                    Intent intent = new Intent();
                    // Crop settings are passed to the picker only for the Photo album type.
                    if (albumType == UnityAlbumType.AlbumType.Photo.getValue()) {
                        //相册
                        if (orientation) {
                            //横屏
                            intent.setClass(this, SelectPhotoCropLandActivity.class);
                        } else {
                            //竖屏
                            intent.setClass(this, SelectPhotoCropLandActivity.class);
                        }
                        // The request's values go out under the extra keys isCrop, cropAspectRatio
                        // and orientation, typed as int, float and boolean.
                        intent.putExtra("isCrop", isCrop);
                        intent.putExtra("cropAspectRatio", cropAspectRatio);
                        intent.putExtra("orientation", orientation);

                    }
                    startActivity(intent);
                }
            }
        } catch (Exception e) {

        }

    }

    public void openWebview(String param) {
        // Opens the request's URL in WebViewLandActivity; an empty param or a null parse is
        // ignored.
        if (!StringUtils.isEmpty(param)) {
            OpenWebViewParams webViewParams = GsonUtils.fromJson(param, OpenWebViewParams.class);
            if (webViewParams != null) {
                WebViewLandActivity.launch(this, webViewParams.getUrl());
            }
        }
    }

    /**
     * Token and uid are saved only when non-empty, so an empty one leaves the stored value as it
     * was; for example {"token":"abc","uid":""} updates only the token. GameApiManager.setUmeng
     * runs whenever the param parses, even if both values were empty.
     */
    public void replyUserInfo(String param) {
        LoginInfo loginInfo = GsonUtils.fromJson(param, LoginInfo.class);
        if (loginInfo != null) {
            String token = loginInfo.getToken();
            String uid = loginInfo.getUid();
            if (!StringUtils.isEmpty(token)) {
                MMKVUtils.INSTANCE.saveToken(token);
            }
            if (!StringUtils.isEmpty(uid)) {
                MMKVUtils.INSTANCE.saveUid(uid);
            }
            GameApiManager.setUmeng();
        }
    }

    public void oldSignAuth(String param) {

        OldSignAuth oldSignAuth = GsonUtils.fromJson(param, OldSignAuth.class);
        int platform = oldSignAuth.getPlatform();
        String unionid = oldSignAuth.getUnionid();

        // Works like getSignInAuth but also passes the request's unionid to LoginUtils.oldLoginU8
        // and replies as oldSignAuth; a failure sends nothing to the game.
        LoginUtils.INSTANCE.oldLoginU8(this, platform, unionid, new LoginUtils.U8AuthInfoCallback() {
            @Override
            public void authInfoReturn(AuthInfo authInfo) {
                UnityMessage unityMessage = new UnityMessage();
                unityMessage.setFuncName("oldSignAuth");
                unityMessage.setData(GsonUtils.toJson(authInfo));
                UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
            }

            @Override
            public void authInfoFailed(String msg) {

            }
        });

    }

    public void sendReplyUserInfo() {
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setFuncName("replyUserInfo");
        unityMessage.setData("");
        UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
    }

    /**
     * The runtime notification permission exists only from API 33 (TIRAMISU), so nothing is asked
     * on older versions. Request code 1010 returns through onRequestPermissionsResult, which
     * relays it to LoginUtils.
     */
    public void requestNativeNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1010);
            }
        }
    }

    /**
     * Only mediaType 1 with a non-empty URL is handled: the image is downloaded into a Bitmap and
     * saved through ShareHelper, and the game then gets saveMediaToLocal with success 1 or 0. An
     * exception during parsing or saving is swallowed, and in that case no reply is sent.
     */
    public void saveMediaToLocal(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                SaveMediaToLocalData saveMediaToLocalData = GsonUtils.fromJson(param, SaveMediaToLocalData.class);
                if (saveMediaToLocalData != null) {
                    int mediaType = saveMediaToLocalData.getMediaType();
                    if (mediaType == 1) {
                        String mediaUrl = saveMediaToLocalData.getMediaUrl();
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            BitmapDownloadUtils.getBitmapFromUrl(this, mediaUrl, new BitmapDownloadUtils.BitmapCallback() {
                                @Override
                                public void returnBitmap(Bitmap bitmap) {
                                    //拿到图片都ok 就保存图片
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                        try {
                                            ShareHelper.shareToAlbum(UnityPlayerActivity.this, bitmap, new ShareToAlbumCallback() {
                                                @Override
                                                public void shareToAlbumSuccess() {
                                                    UnityMessage unityMessage = new UnityMessage();
                                                    unityMessage.setFuncName("saveMediaToLocal");
                                                    unityMessage.setData("");
                                                    //  保存成功的状态
                                                    unityMessage.setSuccess(1);
                                                    UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                                                }

                                                @Override
                                                public void shareToAlbumFailed(String errorMsg) {
                                                    UnityMessage unityMessage = new UnityMessage();
                                                    unityMessage.setFuncName("saveMediaToLocal");
                                                    unityMessage.setData("");
                                                    //  保存失败的状态
                                                    unityMessage.setSuccess(0);
                                                    UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                                                }
                                            });
                                        }catch (Exception e){

                                        }
                                    }else {
                                        // Below Android 10 (Q) the save first requests
                                        // WRITE_EXTERNAL_STORAGE through RxPermissions and runs
                                        // inside the subscriber.
                                        RxPermissions rxPermissions=new RxPermissions(UnityPlayerActivity.this);
                                        rxPermissions
                                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(aBoolean -> {
                                                    try {
                                                        ShareHelper.shareToAlbum(UnityPlayerActivity.this, bitmap, new ShareToAlbumCallback() {
                                                            @Override
                                                            public void shareToAlbumSuccess() {
                                                                UnityMessage unityMessage = new UnityMessage();
                                                                unityMessage.setFuncName("saveMediaToLocal");
                                                                unityMessage.setData("");
                                                                //  保存成功的状态
                                                                unityMessage.setSuccess(1);
                                                                UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                                                            }

                                                            @Override
                                                            public void shareToAlbumFailed(String errorMsg) {
                                                                UnityMessage unityMessage = new UnityMessage();
                                                                unityMessage.setFuncName("saveMediaToLocal");
                                                                unityMessage.setData("");
                                                                //  保存失败的状态
                                                                unityMessage.setSuccess(0);
                                                                UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                                                            }
                                                        });
                                                    }catch (Exception e){

                                                    }
                                                });
                                    }
                                }

                            });
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Only makes the bar visible and raises the keyboard; showKeyboard configures the field and
     * adds the watcher around this call.
     */
    public void showEditText() {
        editLayout.setVisibility(View.VISIBLE);
        coverGame.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(gameCommmentEditText);
    }

    public void showKeyboard(String param) {
        // Runs on the UI thread because it reconfigures views and replaces the bean that the
        // submit paths read. It ends by styling the confirm button for the current text, so a
        // default text enables the button at once.
        ThreadUtils.runOnUiThread(() -> {
            showKeyBoardBean = GsonUtils.fromJson(param, UgcShowKeyBoardBean.class);
            if (showKeyBoardBean == null) {
                showKeyBoardBean = new UgcShowKeyBoardBean();
            }
            source = showKeyBoardBean.getSource();
            // Limit in UTF-16 chars for the LengthFilter, with a fallback to 100 for anything not
            // above 0; for example maxLength 0 or -1 gives 100 and 30 gives 30.
            int maxLength = showKeyBoardBean.getMaxLength() > 0 ? showKeyBoardBean.getMaxLength() : 100;
            //过滤表情 只允许使用者限制
            InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            // The filter array is replaced on every request, so filters from an earlier request do
            // not stay; emoji filtering applies only when isFilterEmoji is 1.
            if (showKeyBoardBean.isFilterEmoji() == 1) {
                gameCommmentEditText.setFilters(new InputFilter[]{lengthFilter, new EmojiExcludeFilter()});
            } else {
                gameCommmentEditText.setFilters(new InputFilter[]{lengthFilter});
            }

            //填充文本
            if (!StringUtils.isEmpty(showKeyBoardBean.getDefaultText())) {
                // Without a default text the field keeps its old content, such as text left after
                // a cover tap closed the editor, because only sendTextToGame clears it.
                gameCommmentEditText.setText(showKeyBoardBean.getDefaultText());
            }

            //设置按钮样式
            switch (showKeyBoardBean.getReturnKeyType()){
                // For example, returnKeyType 6 (IME_ACTION_DONE) gives imeOptions 6 |
                // IME_FLAG_NO_EXTRACT_UI, which is a Done action key with no extract editor.
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_PREVIOUS:
                    //当设置返回键的时候，要设置成免全屏模式
                    gameCommmentEditText.setImeOptions(showKeyBoardBean.getReturnKeyType() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    break;
                case EditorInfo.IME_ACTION_NONE:
                default:
                    // NONE, and any return key type outside GO to PREVIOUS, gets no action key.
                    gameCommmentEditText.setImeOptions(EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    break;
            }
            currentInputMode = showKeyBoardBean.getInputMode();
            //多行文本
            if (showKeyBoardBean.getInputMode() == 2) {
                // Mode 2 wraps long text over several lines, and the editor listener lets the
                // action key submit.
                gameCommmentEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                gameCommmentEditText.setSingleLine(false);
                gameCommmentEditText.setHorizontallyScrolling(false);
                gameCommmentEditText.setOnEditorActionListener(new OnEditorActionListener());
            } else {
                //单行文本/游戏
                if (showKeyBoardBean.getInputMode() == 1) {
                    // Mode 1 scrolls sideways instead of wrapping. The key listener set below
                    // accepts only printable ASCII, and setKeyListener takes the field's input
                    // type from that listener's getInputType, which overrides the setInputType
                    // calls before it.
                    gameCommmentEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    gameCommmentEditText.setSingleLine(false);
                    gameCommmentEditText.setHorizontallyScrolling(true);
                    gameCommmentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    gameCommmentEditText.setKeyListener(new DigitsKeyListener() {
                        @Override
                        public int getInputType() {
                            return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                        }

                        @Override
                        protected char[] getAcceptedChars() {
                            // The array holds 147 slots (26 + 26 + 95), but the loop fills only
                            // the first 95, with 0x20 (space) through 0x7E (~); the other 52 stay
                            // as char 0.
                            char[] chars = new char[26 + 26 + 95];
                            for (int i = 0x20; i < 0x7F; i++) {
                                chars[i - 0x20] = (char) i;
                            }
                            return chars;
                        }
                    });
                    gameCommmentEditText.setOnEditorActionListener(new OnEditorActionListener());
                } else {
                    // Any other mode wraps multi-line text like mode 2 but attaches no editor
                    // action listener in this call.
                    gameCommmentEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    gameCommmentEditText.setSingleLine(false);
                    gameCommmentEditText.setHorizontallyScrolling(false);
                }
            }

            //是否是密文输入
            if (showKeyBoardBean.getInputFlag() == 1) {
                // An inputFlag of 1 masks the typed characters with the password transformation.
                gameCommmentEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //直接唤起键盘
            if (showKeyBoardBean.getType() == 1){
                hideEditText();
                UnityMessage unityMessage = new UnityMessage();
                unityMessage.setFuncName("showKeyboard");
                unityMessage.setData("");
                UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
            }else{
                gameCommmentEditText.setHint("输入文本");
                showEditText();
                // The watcher runs only while the edit bar shows, once however often it is shown.
                gameCommmentEditText.removeTextChangedListener(watcher);
                gameCommmentEditText.addTextChangedListener(watcher);
            }
            //按钮
            gameCommmentEditTextBtnClick(showKeyBoardBean.getTextSecurity());
        });

    }

    /**
     * Passes the raw param to LoginUtils; the PAY_STATUS observer in onCreate forwards payment
     * strings to the game as startBillingFlow.
     */
    public void startBillingFlow(String param) {
        LoginUtils.INSTANCE.startBillingFlow(this,param);
    }

    /**
     * Enables the confirm button with a submit handler when the field has text, or greys it out
     * and removes the handler when the field is empty. textSecurity is fixed into the handler, and
     * the watcher rebinds the handler on each edit with the current bean's value. For example,
     * typing "a" into an empty field switches the text color from #9E9E9E to #3C3C3C and arms the
     * click.
     */
    private void gameCommmentEditTextBtnClick(int textSecurity) {
        if (!gameCommmentEditText.getText().toString().equals("")) {
            editComfirmBtn.setBackground(getResources().getDrawable(R.drawable.game_keyboard_confirm_background_enable));
            editComfirmBtn.setTextColor(Color.parseColor("#3C3C3C"));
            editComfirmBtn.setOnClickListener(view -> {
                if (DoubleCLickUtils.isNotFastClick(view)) {
                    if (textSecurity == 0) {
                        //需要走安全检测
                        loadingLayout.setVisibility(View.VISIBLE);
                        editComfirmBtn.setVisibility(View.INVISIBLE);
                        loadingLayout.setOnClickListener(null);
                        AnimationUtils.rotateLoading(loadingImage);
                        String text = gameCommmentEditText.getText().toString();
                        coverGame.setOnClickListener(null);
                        if (currentInputMode == 1){
                            sendTextToGame();
                            updateUI();
                        }else{
                            // The result arrives later through the callback; until then the cover
                            // has no listener and the spinner keeps turning.
                            TextCheckManager.getTextCheck(text,source,new TextCheckManager.TextCheckCallback(){

                                @Override
                                public void onSuccess() {
                                    gameCommmentEditText.setText(text);
                                    sendTextToGame();
                                    updateUI();
                                }

                                @Override
                                public void onFailed(String msg) {
                                    BudGameToastUtilKt.toBudGameToast(msg);
                                    updateUI();
                                }

                            });
                        }
                    } else {
                        sendTextToGame();
                        updateUI();
                    }
                }
            });
        } else {
            editComfirmBtn.setOnClickListener(null);
            editComfirmBtn.setTextColor(Color.parseColor("#9E9E9E"));
            editComfirmBtn.setBackground(getResources().getDrawable(R.drawable.game_keyboard_confirm_background_unable));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MMKV is initialized before super.onCreate and every other step in onCreate.
        MMKV.initialize(this);
        // requestWindowFeature has to be called before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_player_activity);
        mInstance = this;
        initData();
        DelayUtils.INSTANCE.init(this);
        LoginUtils.INSTANCE.init(this);
        initView();
        initViewModel();

        // The observers below are bound to this activity's lifecycle and turn bus events into game
        // messages. A photo review result goes to the game as getMediaFromNative with mediaType 0
        // and both the local and remote URL.
        LiveEventBus
                .get("PHOTOREVIEW_RESPONSE", ImageReviewResponse.class)
                .observe(this, response -> {

                    UnityMessage unityMessage = new UnityMessage();
                    unityMessage.setFuncName("getMediaFromNative");
                    GetMediaResponse getMediaResponse = new GetMediaResponse();
                    getMediaResponse.setMediaType(0);
                    getMediaResponse.setLocalUrl(response.getLocalUrl());
                    getMediaResponse.setRemoteUrl(response.getRemoteUrl());
                    unityMessage.setData(GsonUtils.toJson(getMediaResponse));

                    UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                });

        // The posted string is forwarded unchanged as the message data.
        LiveEventBus
                .get("SYSTEM_ALBUM_TO_UNITY", String.class)
                .observe(this, s -> {
                    //单张图片通知unity
                    UnityMessage unityMessage = new UnityMessage();
                    unityMessage.setFuncName("openSystemAlbum");
                    unityMessage.setData(s);
                    UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                });

        LiveEventBus
                .get("PAY_STATUS", String.class)
                .observe(this, s -> {

            UnityMessage unityMessage = new UnityMessage();
            unityMessage.setFuncName("startBillingFlow");
            unityMessage.setData(s);
            UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
        });

        // Any post, whether true or false, sends forceLogout with empty data.
        LiveEventBus
                .get("FORCE_LOGOUT", Boolean .class)
                .observe(this, forced -> {

                    UnityMessage unityMessage = new UnityMessage();
                    unityMessage.setFuncName("forceLogout");
                    unityMessage.setData("");
                    UnityActivity.UnitySendMessage("MobileInterface", "ReceiveMessageFromClient", GsonUtils.toJson(unityMessage));
                });

        PushAgent.getInstance(this).onAppStart();

        // Asks again on each creation for as long as the permission is not granted.
        requestNativeNotification();

    }


    @Override
    protected void onDestroy() {
        LoginUtils.INSTANCE.setOnDestroy();

        TextCheckManager.destroy();

        // The game view is detached from its container and the static instance cleared before the
        // base class tears down.
        fl_game_view.removeAllViews();
        mInstance = null;
        super.onDestroy();
    }


    /**
     * 拦截返回操作，不让返回系统;
     * keyCode = KEYCODE_BACK; 返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the exit flow, so a back press starts that flow in place
        // of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back release as well keeps Activity's own onKeyUp from calling
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each callback from here down reports to LoginUtils before calling super, except
        // onActivityResult, which calls super first.
        LoginUtils.INSTANCE.setOnNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginUtils.INSTANCE.setActivityOnResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoginUtils.INSTANCE.setOnPermissionInfo(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        LoginUtils.INSTANCE.setOnPause();
        super.onPause();

    }


    @Override
    protected void onResume() {
        Log.d("U8SDK", "onResume");
        LoginUtils.INSTANCE.setOnResume();
        super.onResume();

    }

    @Override
    protected void onStart() {
        Log.d("U8SDK", "onStart");
        LoginUtils.INSTANCE.setOnStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LoginUtils.INSTANCE.setOnStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.d("U8SDK","onReStart");
        LoginUtils.INSTANCE.setOnRestart();
        super.onRestart();
    }

    /**
     * Added by showKeyboard when the edit bar opens and removed by hideEditText. On each edit it
     * recolors the confirm button and rebinds its handler through gameCommmentEditTextBtnClick.
     */
    private TextWatcher watcher = new TextWatcher() {
        String currentText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            currentText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (gameCommmentEditText.getText().length() > 0) {
                editComfirmBtn.setTextColor(Color.parseColor("#3C3C3C"));
            } else {
                editComfirmBtn.setTextColor(Color.parseColor("#9E9E9E"));
            }
            // Unlike the LengthFilter, this limit counts code points and treats 0 as 200; for
            // example, one emoji is two chars but one code point. The tip is shown only when the
            // request set a nonzero maxLength.
            int maxLength = showKeyBoardBean.getMaxLength() == 0 ? 200 : showKeyBoardBean.getMaxLength();
            if (gameCommmentEditText.getText().toString().codePointCount(0, gameCommmentEditText.getText().length()) > maxLength) {
                if (showKeyBoardBean.getMaxLength() != 0){
                    BudGameToastUtilKt.toBudGameToast(showKeyBoardBean.getLengthTips());
                }
            } else {
                currentText = editable.toString();
            }
            gameCommmentEditTextBtnClick(showKeyBoardBean.getTextSecurity());
        }
    };
}
