/*
 * Enumerates the SIM selection choices for a general setting, with getTypeById turning a stored
 * integer back into one of them.
 */
package com.ua.selvirex.contacthdwidgets.enums;

public enum SimCardGeneralSettingsType {
    USE_DEFAULT(0),
    SIM_1(1),
    SIM_2(2),
    ABLE_TO_SET(3);

    SimCardGeneralSettingsType(int settingId){
        this.settingId = settingId;
    }

    private int settingId;

    public int getSettingId() {
        return settingId;
    }

    public static SimCardGeneralSettingsType getTypeById(int settingId) {
        // An id that matches no constant yields USE_DEFAULT, so 2 gives SIM_2 while 7 gives
        // USE_DEFAULT.
        SimCardGeneralSettingsType result = USE_DEFAULT;

        for (SimCardGeneralSettingsType type : values()) {
            if (type.getSettingId() == settingId) {
                result = type;
                break;
            }
        }

        return result;
    }
}
