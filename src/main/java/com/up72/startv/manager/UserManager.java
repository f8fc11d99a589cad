/*
 * Keeps the logged-in user for the whole app in one shared instance. init loads the user saved as
 * JSON in preferences, and save and logout replace or clear it, persist the change and post a
 * LoginEvent on the default EventBus. It also loads a country-code string array from resources for
 * lookups, and supplies an id that falls back to a persisted device id when nobody is logged in.
 * init must run first, because methods that call checkInit throw before it.
 */
package com.up72.startv.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.up72.library.utils.PrefsUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.model.UserModel;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class UserManager {
    private static final String KEY_USER_INFO = "KEY_USER_INFO";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Lazy holder: the JVM builds the single instance when getInstance first touches this class.
     */
    private static class Holder {
        static UserManager userManager = new UserManager();
    }

    private UserManager() {
    }


    public static UserManager getInstance() {
        return Holder.userManager;
    }


    private UserModel userModel;


    private Context mContext;

    private String language = "";

    public boolean isLogin() {
        return userModel != null;
    }

    /**
     * Must be called before the other methods; an empty or absent stored string leaves the user
     * logged out.
     */
    public void init(@NonNull Application application) {
        mContext = application.getApplicationContext();
        countryCodes = mContext.getResources().getStringArray(R.array.country_codes);
        String tempUser = PrefsUtil.read(mContext, KEY_USER_INFO, "");
        if (tempUser != null && tempUser.length() > 0) {
            userModel = fromJson(tempUser);
        }
    }

    /**
     * Only getUserModel, save and logout call this; the code lookups simply see null codes before
     * init.
     */
    private void checkInit() {
        if (mContext == null) {
            throw new ExceptionInInitializerError("UserManager is not initialized!");
        }
    }

    /**
     * 获取到的用户信息都是重新获取出来的
     */
    public UserModel getUserModel() {
        checkInit();
        if (userModel == null) {
            return null;
        }
        // Round-trips through JSON so callers get a fresh object and cannot change the cached user
        // in place.
        return fromJson(toJson(userModel));
    }

    public void save(@NonNull UserModel userModel) {
        checkInit();
        // Keeps the caller's object itself; only reads through getUserModel are copied.
        UserManager.this.userModel = userModel;
        String tempUser = toJson(userModel);
        PrefsUtil.write(mContext, KEY_USER_INFO, tempUser);
        EventBus.getDefault().post(new LoginEvent(true));
    }

    /**
     * 用户注销登录时 清除一些数据
     */
    public void logout() {
        checkInit();
        userModel = null;
        // Writes an empty string rather than removing the key; init treats empty as no saved user.
        PrefsUtil.write(mContext, KEY_USER_INFO, "");
        EventBus.getDefault().post(new LoginEvent(false));
    }


    private static String toJson(UserModel tempUser) {
        return new Gson().toJson(tempUser);
    }

    private static UserModel fromJson(String json) {
        return new Gson().fromJson(json, UserModel.class);
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Held in memory only and not saved to preferences, so it is "" again in each new process.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    private String[] countryCodes;

    private String defaultCodes = null;

    /**
     * Picks the first entry ending in "+86", else the first entry, else "" when there are no
     * codes; the result is cached on the first call.
     */
    public String getDefaultCode() {
        if (defaultCodes == null) {
            if (countryCodes == null || countryCodes.length == 0) {
                defaultCodes = "";
            } else {
                for (String code : countryCodes) {
                    if (code.endsWith("+86")) {
                        defaultCodes = code;
                        break;
                    }
                }
                if (defaultCodes == null) {
                    defaultCodes = countryCodes[0];
                }
            }
        }
        return defaultCodes;
    }

    /**
     * 获取当前区号的位置
     *
     * @param currentCode 当前区号
     * @return 位置，找不到时为-1
     */
    public int getCodePosition(String currentCode) {
        int index = -1;
        if (countryCodes != null && countryCodes.length != 0 && currentCode != null) {
            int size = countryCodes.length;
            for (int i = 0; i < size; i++) {
                if (currentCode.equals(countryCodes[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 返回区号中最后一个“+”之后的部分，默认区号返回空串
     */
    public String getCodeOfPhone(String currentCode) {
        String phoneCode = "";
        if (countryCodes != null && countryCodes.length != 0 && currentCode != null) {
            if (!currentCode.equals(getDefaultCode())) {
                // Takes the text after the last "+": "Abc+123" gives "123". With no "+",
                // lastIndexOf is -1 so the whole string is returned; a trailing "+" gives "".
                int index = currentCode.lastIndexOf("+") + 1;
                if (index >= 0 && index < currentCode.length()) {
                    phoneCode = currentCode.substring(index, currentCode.length());
                }
            }
        }
        return phoneCode;
    }


    /**
     * 获取区号
     */
    public String[] getCountryCodes() {
        // Returns null, not an empty array, when no codes were loaded.
        return countryCodes != null && countryCodes.length != 0 ? countryCodes : null;
    }


    /**
     * 获取用户id，没有登录的情况下为设备唯一id
     *
     * @return 用户id或设备id
     */
    public String getUserId() {
        if (userModel == null || StringUtil.isEmpty(userModel.getUsrId())) {
            return getDeviceId();
        }
        return userModel.getUsrId();
    }

    /**
     * 获取设备id
     */
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Tries a saved id first, then the telephony device id, then a random UUID; whichever is
        // chosen is saved, so later calls return the same value.
        String deviceId = PrefsUtil.read(mContext, KEY_DEVICE_ID, null);
        if (StringUtil.isEmpty(deviceId)) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (StringUtil.isEmpty(deviceId)) {
                UUID uuid = UUID.randomUUID();
                deviceId = uuid.toString();
                if (deviceId.length() >= 39) {
                    deviceId = deviceId.substring(0, 38);
                }
            }
            PrefsUtil.write(mContext, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
