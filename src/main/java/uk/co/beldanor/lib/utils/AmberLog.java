package uk.co.beldanor.lib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Contains methods to simplify the use of logging in the app.
 * <p/>
 * Verbose and debug messages are not logged.
 * <p/>
 *
 */
public class AmberLog {



    /**
     * Levels are counted as in the LogType order, V=0 up to E=4.
     */
    private static final int sMinumumLogLevel = 4;
    private static FileOutputStream fos;
    private static DateFormat dtf = new SimpleDateFormat("[dd-MM-yyyy HH:mm]\t");
    private static File mFileLog = new File( Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat.log" );
    private static StringBuilder mSb = new StringBuilder();

    /**
     * Levels in ascending severity; only I, W and E are passed on to writeToFile.
     */
    enum LogType {
        V,
        D,
        I,
        W,
        E
    }

    /**
     * Shifts the numbered backups up one place (_1 to _2 and so on up to _5), deletes the oldest,
     * closes the open stream, then moves the current log to _1.
     */
    private static synchronized void logRotate() throws IOException {

        File f5 = new File(Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat_5.log");
        File f4 = new File(Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat_4.log");
        File f3 = new File(Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat_3.log");
        File f2 = new File(Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat_2.log");
        File f1 = new File(Environment.getExternalStorageDirectory() +  File.separator + "dmp_logcat_1.log");


        // Works from the oldest file down, so no rename lands on a name that is still in use.
        if(f5.exists())
            f5.delete();
        if(f4.exists())
            f4.renameTo(f5);
        if(f3.exists())
            f3.renameTo(f4);
        if(f2.exists())
            f2.renameTo(f3);
        if(f1.exists())
            f1.renameTo(f2);
        if(f1.exists())
            f1.renameTo(f2);

        // The stream is closed before the current log is renamed, so it holds no handle to the
        // file being moved.
        if(fos != null) {
            fos.close();
            fos = null;
        }

        if(mFileLog.exists())
            mFileLog.renameTo(f1);

    }

    /**
     * Synchronized so calls from different threads are handled one at a time.
     */
    private static synchronized void writeToFile(final LogType type, final String logTime, final String msg, final Throwable t) {
    }

    /**
     * Information log message.
     *
     * @param msg the message to be displayed.
     */
    public static void i(String msg) {
        Log.i(null, msg);
        writeToFile(LogType.I, null, msg, null);
    }

    /**
     * Information log message.
     *
     * @param tag the tag displayed.
     * @param msg the message to be displayed.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        writeToFile(LogType.I, tag, msg, null);
    }

    /**
     * Information log message and throwable.
     *
     * @param msg the message to be displayed.
     * @param t   the throwable to display.
     */
    public static void i(String msg, Throwable t) {
        Log.i(null, msg, t);
        writeToFile(LogType.I, null, msg, t);
    }

    /**
     * Information log message and throwable.
     *
     * @param tag the tag to be displayed.
     * @param msg the message to be displayed.
     * @param t   the throwable to display.
     */
    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
        writeToFile(LogType.I, tag, msg, t);
    }

    /**
     * Warning log message.
     *
     * @param msg the message to be displayed.
     */
    public static void w(String msg) {
        Log.w(null, msg);
        writeToFile(LogType.W, null, msg, null);
    }

    /**
     * Warning log message.
     *
     * @param tag the tag to be displayed.
     * @param msg the message to be displayed.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        writeToFile(LogType.W, tag, msg, null);
    }

    /**
     * Warning log message and throwable.
     *
     * @param msg the message to be displayed.
     * @param t   the throwable to display.
     */
    public static void w(String msg, Throwable t) {
        Log.w(null, msg, t);
        // The throwable goes to Logcat only; writeToFile receives null for it.
        writeToFile(LogType.W, null, msg, null);
    }

    /**
     * Warning log message and throwable.
     *
     * @param tag the tag to be displayed.
     * @param msg the message to be displayed.
     * @param t   the throwable to pass out.
     */
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
        // As in w(msg, t), writeToFile receives no throwable.
        writeToFile(LogType.W, tag, msg, null);
    }

    /**
     * Error message log.
     *
     * @param msg the message to be displayed.
     */
    public static void e(String msg) {
        Log.e(null, msg);
        writeToFile(LogType.E, null, msg, null);
    }

    /**
     * Error message log.
     *
     * @param tag the tag to be displayed.
     * @param msg the message to be displayed.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile(LogType.E, tag, msg, null);
    }

    /**
     * Error message log and throwable.
     *
     * @param msg the message to be displayed.
     * @param t   the throwable to display.
     */
    public static void e(String msg, Throwable t) {
        Log.e(null, msg, t);
        writeToFile(LogType.E, null, msg, t);
    }

    /**
     * Error message log and throwable.
     *
     * @param tag the tag to be displayed.
     * @param msg the message to be displayed.
     * @param t   the throwable to pass out.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        writeToFile(LogType.E, tag, msg, t);
    }

    /**
     * Debug message logging; does nothing.
     *
     * @param msg the message to be logged.
     */
    public static void d(String msg) {
    }

    /**
     * Debug message logging; does nothing.
     *
     * @param tag the tag to be passed.
     * @param msg the message to be logged.
     */
    public static void d(String tag, String msg) {
    }

    /**
     * Debug message logging and throwable; does nothing.
     *
     * @param tag the tag to be passed.
     * @param msg the message to be logged.
     * @param t   the throwable to pass out.
     */
    public static void d(String tag, String msg, Throwable t) {
    }

    /**
     * Debug message logging and throwable; does nothing.
     *
     * @param msg the message to be logged.
     * @param t   the throwable to pass out.
     */
    public static void d(String msg, Throwable t) {
    }

    /**
     * Verbose message logging; does nothing.
     *
     * @param msg the message to be logged.
     */
    public static void v(String msg) {
    }

    /**
     * Verbose message logging; does nothing.
     *
     * @param tag the tag to be logged to the console.
     * @param msg the message to be logged.
     */
    public static void v(String tag, String msg) {
    }

    /**
     * Verbose message logging; does nothing.
     *
     * @param tag the tag to be logged to the console.
     * @param msg the message to be logged.
     * @param t   the throwable to pass out.
     */
    public static void v(String tag, String msg, Throwable t) {
    }

    /**
     * Verbose message logging; does nothing.
     *
     * @param msg the message to be logged.
     * @param t   the throwable to pass out.
     */
    public static void v(String msg, Throwable t) {
    }
}
