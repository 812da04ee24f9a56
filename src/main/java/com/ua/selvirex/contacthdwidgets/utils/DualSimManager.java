/*
 * Reads per-SIM details for slots 0 and 1, such as operator name, phone number, device id and
 * ready state, and finds telecom phone accounts. Below Lollipop MR1, operator name and number come
 * from trying a list of TelephonyManager method names through ReflectionManager, each called with
 * the slot index as one int, and the first non-null answer wins. From MR1 on, those two values
 * come from SubscriptionManager. Device id and ready state always use the reflection lists. The
 * service handles are fetched once in the constructor, gated by SDK level, and shared by every
 * method through the lazily created single instance.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.utils.reflection.Parameter;
import com.ua.selvirex.contacthdwidgets.utils.reflection.ReflectionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DualSimManager {
    private final static String TAG = DualSimManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DualSimManager instance = null;

    private ReflectionManager reflectionManager;

    private TelephonyManager telephonyManager;

    /**
     * Set only on Lollipop and later. On older levels, getPhoneAccountHandleName hits a
     * NullPointerException inside its try, and the catch returns the preset name.
     */
    private TelecomManager telecomManager;

    /**
     * Set only on Lollipop MR1 and later; each method that reads it checks the same SDK level
     * first.
     */
    private SubscriptionManager subscribtionManager;

    // method for get operator name
    private String[] simOperatorNameMethodArray = {"getSimOperatorName",
            "getSimOperatorNameForPhone", "getSimOperatorNameGemini",
            "getSimOperatorNameDs", "getIccOperatorName"};

    /**
     * Tried in order, like the other name lists: the loops move on to the next name whenever
     * invokeMethod returns null.
     */
    private String[] simPhoneNumberMethodArray = {"getLine1Number",
            "getLine1NumberGemini", "getLine1NumberForSubscriber",};

    private String[] deviceIdMethodArray = {"getDeviceId", "getDeviceIdGemini",
            "getDeviceIdDs", "getDeviceIdExt", "getSubscriberIdGemini"};


    /**
     * The first name that returns a non-null value decides the state, even when that state is not
     * ready.
     */
    private String[] simStateMethodArray = {"getSimState", "getSimStateGemini",
            "getSimStateDs", "getIccState"};


    private String[] simOperatorMethodArray = {"getSimOperator",
            "getSimOperatorGemini", "getSimOperatorDs", "getIccOperator",
            "getSimOperatorNumericForPhone"};

    private String[] networkOperatorNameMethodArray = {
            "getNetworkOperatorName", "getNetworkOperatorNameGemini"};

    private String[] networkOperatorMethodArray = {"getNetworkOperator"};

    /**
     * Reads the context from App, so App must already have an instance before the first
     * getInstance call.
     */
    public DualSimManager() {
        reflectionManager = ReflectionManager.getInstance();
        telephonyManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscribtionManager = SubscriptionManager.from(App.getInstance());
        }

        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            telecomManager = (TelecomManager) App.getInstance().getSystemService(Context.TELECOM_SERVICE);
        }
    }

    public static DualSimManager getInstance() {
        if (instance == null) {
            instance = new DualSimManager();
        }
        return (instance);
    }

    /**
     * Below MR1, the first non-null reflection result is turned into a string. From MR1 on, it
     * returns the display name of the active subscription in that slot, or null when the slot has
     * no active subscription.
     */
    private String getOperatorNameBySlot(int simSlotId) {
        String result = null;
        if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String methodName : simOperatorNameMethodArray) {
                Parameter[] params = {new Parameter(int.class, simSlotId)};
                Object value = reflectionManager.invokeMethod(telephonyManager, methodName, params);
                if (value != null) {
                    result = value.toString();
                    break;
                }
            }
        } else {
            SubscriptionInfo subscriptionInfo = subscribtionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlotId);
            if (subscriptionInfo != null) {
                result = subscriptionInfo.getDisplayName().toString();
            }
        }

        return result;
    }

    /**
     * Follows the same split as getOperatorNameBySlot. From MR1 on, it returns
     * SubscriptionInfo.getNumber for the slot, or null when no subscription is active there.
     */
    private String getSimPhoneNumberBySlot(int simSlotId) {
        String result = null;
        if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String methodName : simPhoneNumberMethodArray) {
                Parameter[] params = {new Parameter(int.class, simSlotId)};
                Object value = reflectionManager.invokeMethod(telephonyManager, methodName, params);
                if (value != null) {
                    result = value.toString();
                    break;
                }
            }
        } else {
            SubscriptionInfo subscriptionInfo = subscribtionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlotId);
            if (subscriptionInfo != null) {
                result = subscriptionInfo.getNumber();
            }
        }


        return result;
    }

    /**
     * Uses reflection at every SDK level; it returns null when no name in deviceIdMethodArray
     * yields a value.
     */
    private String getDeviceIdBySlot(int simSlotId) {
        String result = null;

        for (String methodName : deviceIdMethodArray) {
            Parameter[] params = {new Parameter(int.class, simSlotId)};
            Object value = reflectionManager.invokeMethod(telephonyManager, methodName, params);
            if (value != null) {
                result = value.toString();
                break;
            }
        }

        return result;
    }

    /**
     * Parses the returned value as an int and compares it with SIM_STATE_READY (5). A result of 1,
     * SIM_STATE_ABSENT, gives false and ends the loop. Text that is not a number throws
     * NumberFormatException to the caller.
     */
    private boolean getSimStateBySlot(int simSlotId) {
        boolean result = false;
        for (String methodName : simStateMethodArray) {
            Parameter[] params = {new Parameter(int.class, simSlotId)};
            Object value = reflectionManager.invokeMethod(telephonyManager, methodName, params);
            if (value != null) {
                int simState = Integer.parseInt(value.toString());
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Finds the extra key by scanning TelecomManager's declared fields for a name containing
     * EXTRA_PHONE_ACCOUNT_HANDLE and reading its value. The preset string is returned when no
     * field matches, the value is empty, or any step throws.
     */
    public String getPhoneAccountHandleName() {
        String phoneAccountHandleName = "android.telecom.extra.PHONE_ACCOUNT_HANDLE";
        try {
            Class telecomManagerClass = telecomManager.getClass();
            Field[] allFields = telecomManagerClass.getDeclaredFields();
            for (Field field : allFields) {
                if (field.getName().contains("EXTRA_PHONE_ACCOUNT_HANDLE")) {
                    // A field that cannot be accessed from here throws IllegalAccessException,
                    // which the catch turns into the preset name.
                    String extraName = field.get(telecomManager).toString();
                    if (extraName != null && !extraName.isEmpty())
                        phoneAccountHandleName = extraName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneAccountHandleName;
    }

    /**
     * Returns the call-capable phone account at index slotID. It returns null below MR1, when no
     * matching method is found, or on any exception, including an index past the end of the list.
     */
    public Object getPhoneAccountHandleObjectBySlot(int slotID) {
        Object phoneAccount = null;
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                List phoneAccounts = null;
                // The no-argument getCallCapablePhoneAccounts is invoked (newer releases add
                // overloads and look-alike names, which getMethods lists in no fixed order).
                for (Method method : telecomManager.getClass().getMethods()) {
                    if (method.getName().equals("getCallCapablePhoneAccounts") && method.getParameterTypes().length == 0) {
                        phoneAccounts = (List) method.invoke(telecomManager);
                        break;
                    }
                }

                // With exactly one account, even slot 0 gives null. With two, slotID 1 picks the
                // second element of the list.
                if (phoneAccounts != null && phoneAccounts.size() > 1) {
                    phoneAccount = phoneAccounts.get(slotID);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return phoneAccount;
    }


    public String getPhoneNumberSim1() {
        return getSimPhoneNumberBySlot(0);
    }

    public String getPhoneNumberSim2() {
        return getSimPhoneNumberBySlot(1);
    }

    public String getDeviceIdSim1() {
        return getDeviceIdBySlot(0);
    }

    public String getDeviceIdSim2() {
        return getDeviceIdBySlot(1);
    }

    public String getOperatorNameSim1() {
        return getOperatorNameBySlot(0);
    }

    public String getOperatorNameSim2() {
        return getOperatorNameBySlot(1);
    }

    public boolean isSim1Ready() {
        return getSimStateBySlot(0);
    }

    public boolean isSim2Ready() {
        return getSimStateBySlot(1);
    }

    /**
     * From MR1 on, walks the active subscriptions and resolves each name through
     * getOperatorNameBySlot with that subscription's slot index. Below MR1, queries slots 0 and 1
     * directly. Null or empty names are dropped, so the array can hold zero or more names, in
     * query order.
     */
    public String[] getOperatorArray() {
        String operatorSIM1, operatorSIM2;
        ArrayList<String> result = new ArrayList<>();
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<SubscriptionInfo> subscriptionInfos = subscribtionManager.getActiveSubscriptionInfoList();
            // getActiveSubscriptionInfoList gives null when no subscription is active, and the
            // result is then an empty array.
            if (subscriptionInfos != null) {
                for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                    String operatorName = getOperatorNameBySlot(subscriptionInfo.getSimSlotIndex());
                    if (!TextUtils.isEmpty(operatorName)) {
                        result.add(operatorName);
                    }
                }
            }
        } else {
            operatorSIM1 = getOperatorNameSim1();
            if (!TextUtils.isEmpty(operatorSIM1)) {
                result.add(operatorSIM1);
            }
            operatorSIM2 = getOperatorNameSim2();
            if (!TextUtils.isEmpty(operatorSIM2)) {
                result.add(operatorSIM2);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Reports dual-SIM only when slot 1's state, read through the reflection list, is
     * SIM_STATE_READY. An empty or locked second slot reads as false.
     */
    public boolean isDualSIM() {
        return getSimStateBySlot(1);
    }
}
