package cn.fentanex.framework.cache;

import java.util.Calendar;

public final class DefineAPI {

    /**
     * [功能描述]: 毫秒级 返回相差天数
     *
     * @param milliseconds1 毫秒数1
     * @param milliseconds2 毫秒数2
     *
     * @return 相差天数，数据位非负
     *************** /////////////////////////////////////////////////////////////
     */
    public static long getCalendarDayDistance(long milliseconds1, long milliseconds2) {
        // The difference is truncated toward zero before Math.abs, so argument order never
        // matters. For example, two instants 47 hours apart give 1 day.
        final int dayTime_intervel = (24 * 60 * 60 * 1000);
            long day = (milliseconds2 - milliseconds1) / dayTime_intervel;
            return Math.abs(day);
    }

    /***************************************
     * [功能描述]: 毫秒级 返回相差小时数
     *
     * @param milliseconds1 毫秒数1
     * @param milliseconds2 毫秒数2
     *
     * @return 相差小时数，数据位非负
     *************** //////////////////////////////////////////////////////////////
     */
    public static long getCalendarHourDistance(long milliseconds1, long milliseconds2) {
        // Every expiry check uses this. Ninety minutes apart gives 1 hour, so an age only counts
        // once a full hour has passed.
        final int hourTime_intervel = (60 * 60 * 1000);
        // 毫秒数都转换成小时数
            long hour = (milliseconds2 - milliseconds1) / hourTime_intervel;
            return Math.abs(hour);
    }

    /**
     * [功能描述]: 毫秒级 返回相差分钟数
     *
     * @param milliseconds1 毫秒数1
     * @param milliseconds2 毫秒数2
     *
     * @return 相距分钟数，数据位非负
     *************** ///////////////////////////////////////////////////////////
     */
    public static long getCalendarMinutesDistance(long milliseconds1, long milliseconds2) {
        final int minutesTime_intervel = (60 * 1000);
            long minutes = (milliseconds2 - milliseconds1) / minutesTime_intervel;
            return Math.abs(minutes);
    }

    /**
     * [功能描述]: 毫秒级 返回相差秒数
     *
     * @param milliseconds1 毫秒数1
     * @param milliseconds2 毫秒数2
     *
     * @return 相差秒数，数据位非负
     */
    public static long getCalendarSecondsDistance(long milliseconds1, long milliseconds2) {
        final int secondsTime_intervel = 1000;
            long seconds = (milliseconds2 - milliseconds1) / secondsTime_intervel;
            return Math.abs(seconds);
    }

    /**
     * [功能描述]: 返回相差天数
     *
     * @param calendar1
     *            日历1
     * @param calendar2
     *            日历2
     *
     * @return 相差天数，数据位非负
     */
    public static long getCalendarDayDistance(Calendar calendar1, Calendar calendar2) {
        // Counts whole 24-hour spans between the two instants, not calendar date changes. For
        // example, 23:00 to 01:00 the next day gives 0.
        long milliseconds1 = calendar1.getTimeInMillis();
        long milliseconds2 = calendar2.getTimeInMillis();
        return getCalendarDayDistance(milliseconds1, milliseconds2);
    }

}
