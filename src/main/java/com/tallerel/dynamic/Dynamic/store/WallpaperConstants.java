package com.tallerel.dynamic.Dynamic.store;

/**
 * Slot labels for each count of changes per day, the times of day the slots start (as the
 * live wallpaper services pick them), and the slot the next picked image goes to.
 */
public final class WallpaperConstants {
    /**
     * Each textsN holds N slot starts, 24/N hours apart from 00:00; texts6, for example, steps by
     * four hours. Index i is slot i, so order matters.
     */
    public static final String[] texts2 = {"00:00", "12:00"};
    public static final String[] texts3 = {"00:00", "08:00", "16:00"};
    public static final String[] texts4 = {"00:00", "06:00", "12:00", "18:00"};
    public static final String[] texts6 = {"00:00", "04:00", "08:00", "12:00", "16:00", "20:00"};
    public static final String[] texts8 = {"00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00"};
    public static final String[] texts12 = {"00:00", "02:00", "04:00", "06:00", "08:00", "10:00",
            "12:00", "14:00", "16:00", "18:00", "20:00", "22:00"};
    public static final String[] texts24 = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

    /** Text of the slot whose image is being picked; WallpaperAdapter sets it on a tap. */
    public static String chooseWhoPic;
}
