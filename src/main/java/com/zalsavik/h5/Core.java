/*
 * Sends events from native code to the Cocos JavaScript side and hands work to the activity's UI
 * thread. Each sendMsg builds one line of script that requires the 'H5.cocos' module and calls
 * package.method with the arguments written in as raw text, then evaluates it on the GL thread.
 * Both thread paths get the activity from AppActivity.getContext() and drop the work when it is
 * null.
 */
package com.zalsavik.h5;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Core {
    private static final String TAG = "H5 Core";

    /**
     * Arguments are pasted in unquoted, so strings must already be script expressions:
     * ("H5.AdMob", "onAdFailedToLoad", "3") gives "var H5 = require('H5.cocos');
     * H5.AdMob.onAdFailedToLoad(3)", and an empty string gives a call with no arguments.
     */
    private static String generateMsg(String package_name, String method, String data) {
        return String.format("var H5 = require('H5.cocos'); %s(%s)", package_name + "."+ method, data);
    }

    private static String generateMsg(String package_name, String method, int data) {
        return String.format("var H5 = require('H5.cocos'); %s(%s)", package_name + "."+ method, data);
    }


    private static String generateMsg(String package_name, String method, String data1, String data2) {
        return String.format("var H5 = require('H5.cocos'); %s(%s,%s)", package_name + "."+ method, data1, data2);
    }

    private static String generateMsg(String package_name, String method, String data1, int data2) {
        return String.format("var H5 = require('H5.cocos'); %s(%s,%s)", package_name + "."+ method, data1, data2);
    }

    private static String generateMsg(String package_name, String method, int data1, int data2) {
        return String.format("var H5 = require('H5.cocos'); %s(%s,%s)", package_name + "."+ method, data1, data2);
    }

    private static String generateMsg(String package_name, String method, String data1, String data2, String data3) {
        return String.format("var H5 = require('H5.cocos'); %s(%s,%s,%s)", package_name + "."+ method, data1, data2, data3);
    }

    /**
     * Evaluation is posted to the Cocos GL thread; with no activity the message is logged and
     * dropped.
     */
    private static void runOnGLThread(String msg){
        final Cocos2dxActivity cocosActivity = (Cocos2dxActivity) AppActivity.getContext();
        if(cocosActivity == null){
            Log.d(TAG, "runOnGLThread: Activity is null");
            return;
        }
        cocosActivity.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(msg);
            }
        });
    }

    /**
     * With no activity the runnable is dropped without a log, so the caller's work never runs.
     */
    public static void runOnUiThread(Runnable runnable){
        final Cocos2dxActivity cocosActivity = (Cocos2dxActivity) AppActivity.getContext();
        if(cocosActivity != null){
            cocosActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Backslashes are doubled first so the backslashes added by the later replacements are not
     * doubled again; {"a":"it's"} becomes '{"a":"it\'s"}'. Empty input returns empty, which
     * generateMsg turns into a call with no argument.
     */
    public static String toEvalJson(String json){
        if(json.equals("")){
            return "";
        }else{
            // escape so the JSON text stays one single-quoted JS string literal
            String escaped = json.replace("\\", "\\\\").replace("\'", "\\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            return "\'" + escaped + "\'";
        }
    }

    /**
     * The empty data string yields a call with no arguments, such as H5.AdMob.onAdClosed().
     */
    public static void sendMsg(String package_name,String method){
        sendMsg(package_name,method,"");
    }

    public static void sendMsg(String package_name, String method, String data)
    {
        runOnGLThread(generateMsg(package_name, method, data));
    }

    public static void sendMsg(String package_name, String method, int data)
    {
        runOnGLThread(generateMsg(package_name, method, data));
    }

    public static void sendMsg(String package_name, String method, String data1, String data2)
    {
        runOnGLThread(generateMsg(package_name, method, data1, data2));
    }

    public static void sendMsg(String package_name, String method, String data1, int data2)
    {
        runOnGLThread(generateMsg(package_name, method, data1, data2));
    }

    public static void sendMsg(String package_name, String method, int data1, int data2)
    {
        runOnGLThread(generateMsg(package_name, method, data1, data2));
    }

    public static void sendMsg(String package_name, String method, String data1, String data2, String data3)
    {
        runOnGLThread(generateMsg(package_name, method, data1, data2, data3));
    }


}
