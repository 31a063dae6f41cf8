/*
 * Collects a contact string and an opinion text, checks the contact against email, mobile-number
 * and QQ-number patterns, then submits both on a background thread. onCreate starts a
 * HandlerThread whose looper drives MyHandler. The click listener stores both texts in fields and
 * sends LOAD, and MyHandler reads those same fields and posts them with the saved login name and
 * password. The parsed reply goes as LOAD_FINISH to uiHandler on the main thread, which shows a
 * reminder dialog, and backPreviousActivity closes the dialog and the screen two seconds later.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomRemindDialog;
import com.telmevia.classcloud.vo.MbSubmitQuestion;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 意 见 反 馈
 */
public class FeedBack extends Activity {

    private Button quit, sure;                        // 返回、确定按钮
    private EditText contact, opinion;                // 联系方式、意见文本框
    private String contact_text, opinion_text;        // 文本框内容存储
    private SharedPreferences login_settings;        // sharedPreferences对象

    private HandlerThread handlerThread;            // 用于实例化自定义Handler所需的looper
    /**
     * LOAD is handled by MyHandler on the background looper, and LOAD_FINISH by uiHandler on the
     * main thread.
     */
    private static final int LOAD = 100, LOAD_FINISH = 101;
    private static final int LOADIMG = 102,LOADIMG_FINISH = 102;

    private HttpUtils httpUtils;                    //获取响应数据类

    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.more_feedback);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, and MyHandler needs that looper.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();     //开启线程
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper());   //实例化Handler
        // The same "Login" preferences file holds the name and password that MyHandler sends with
        // each submission.
        login_settings = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);//登录使用的sp

        quit = (Button) findViewById(R.id.feedback_back);
        sure = (Button) findViewById(R.id.feedback_sure);

        contact = (EditText) findViewById(R.id.feedback_contacts);
        opinion = (EditText) findViewById(R.id.feedback_opinion);

        contact.setGravity(Gravity.TOP);// 将聚焦点放到左上角
        contact.setSingleLine(false);
        contact.setHorizontallyScrolling(false);

        opinion.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        opinion.setGravity(Gravity.TOP);// 将聚焦点放到左上角
        opinion.setSingleLine(false);
        opinion.setHorizontallyScrolling(false);

        quit.setOnClickListener(new BtnListener());
        sure.setOnClickListener(new BtnListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background looper, so a LOAD still queued is dropped, while one already
        // running still finishes its request.
        handlerThread.quit();
    }

    //手机格式判断
    public boolean isMobileNO(String mobiles) {
        String telRegex = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";// 第1位为1，第2、3位为3x、59、58、88、89之一，后面为8位数字
        Pattern pattern = Pattern.compile(telRegex);
        // A null number is matched as an empty string, so it yields false instead of throwing.
        Matcher matcher = pattern.matcher(mobiles == null ? "" : mobiles);
        return matcher.matches();
    }

    //邮箱格式判断
    public boolean isEmail(String email){
        String str="^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    //中文判断
    public static boolean isChinese(String str) {
        // The + means an empty string returns false, and any character outside U+4E00 to U+9FA5,
        // such as a digit, makes the whole string fail.
        String regEx = "[\\u4e00-\\u9fa5]+";
        Pattern patternstr = Pattern.compile(regEx);
        Matcher matcher = patternstr.matcher(str);
        if(matcher.matches()){
            return true;
        }
        return false;
    }

    //数字判断
    public boolean isNumeric(String str){
        // The * quantifier lets an empty string match, so "" returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    //字母判断
    public boolean isCharacter(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        Matcher isCharacter = pattern.matcher(str);
        return isCharacter.matches();
    }

    //QQ格式判断
    public static boolean checkQQ(String QQ) {
        // Needs a non-zero first digit followed by at least four more digits, so "12345" passes
        // while "01234" and "1234" fail.
        String regex = "^[1-9][0-9]{4,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(QQ);
        return matcher.matches();
    }
    //判断开头QQ第三格式
    public boolean isQQ2(String str) {
        // Drops the first five characters and tests the rest with isNumeric, so input shorter than
        // five characters makes substring throw.
        String qq = str.substring(5);
        Pattern.compile("[0-9]");
        return isNumeric(qq);
    }

    //判断开头qq、qq：、qq:以及中文格式
    public boolean isQQ(String str) {
        // Needs at least four characters, or substring(4) throws StringIndexOutOfBoundsException.
        // The prefix is judged on the first two or three characters, and the number is taken from
        // the fifth character on. For "qq: 12345", "qq:" matches and "12345" is numeric, so the
        // result is true.
        String qq = str.substring(0,3);
        String q = str.substring(0,2);
        String num = str.substring(4);
        boolean num1 = isNumeric(num);
        boolean qq1 = false;
        if (q.equals("qq") || qq.equals("qq:") || qq.equals("qq：") || q.equals("qq") || q.equals("QQ")
                || qq.equals("QQ:") || qq.equals("QQ：") || q.equals("QQ")) {
            qq1 = true;
        }
        if (qq1 && num1) {
            return true;
        }
        return false;
    }

    /**
     * 添加所有响应触发
     */
    private class BtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            contact_text = contact.getText().toString();
            opinion_text = opinion.getText().toString();

            switch (v.getId()) {
                case R.id.feedback_back:
                    FeedBack.this.finish();
                    break;
                //确定
                case R.id.feedback_sure:
                    // If either field is empty, submission stops. Otherwise the contact must pass
                    // one of the three format checks before LOAD is sent.
                    if (opinion_text.equals("") || contact_text.equals("")) {
                        Toast.makeText(FeedBack.this, "请填写完整", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isEmail(contact_text) || isMobileNO(contact_text) || checkQQ(contact_text)) {
                            myHandler.sendEmptyMessage(LOAD);
                        } else if (isCharacter(contact_text) || isChinese(contact_text)) {
                            Toast.makeText(FeedBack.this, "联系方式格式不正确！", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(FeedBack.this, "联系方式格式不正确！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private MyHandler myHandler;
    private class MyHandler extends Handler {
        private Handler uiHandler;
        public MyHandler(Handler uiHandler, Looper lo) {
            super(lo);
            this.uiHandler = uiHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The credentials come from the "Login" preferences and default to empty
                    // strings when nothing has been saved.
                    map.put("CeinID", login_settings.getString("name", ""));
                    map.put("pwd", login_settings.getString("password", ""));
                    map.put("system", "android");
                    map.put("version", Utils.getVerName(getApplicationContext()));
                    map.put("contact", contact_text);
                    map.put("content", opinion_text);
                    // Any failure in the synchronous post, the JSON parse or building
                    // MbSubmitQuestion lands in the catch. Then no LOAD_FINISH is sent and the
                    // screen stays open.
                    try {
                        String soapObject = HttpUtils.post("mbSubmitQuestion", "", map);
                        MbSubmitQuestion mbSubmitQuestion = new MbSubmitQuestion(new JSONObject(soapObject));
                        Message mes = new Message();
                        mes.obj = mbSubmitQuestion;
                        mes.what = LOAD_FINISH;
                        uiHandler.sendMessage(mes);
                    } catch (Exception e) {
                        Toast.makeText(FeedBack.this, "提交失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * It is created with the no-argument constructor in a field initializer, so it binds to the
     * looper of the thread that constructs the activity, the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_FINISH:
                    MbSubmitQuestion obj = (MbSubmitQuestion) msg.obj;
                    CustomRemindDialog.createDialog(FeedBack.this);
                    backPreviousActivity();
                    break;
            }
        }
    };

    public void backPreviousActivity() {
        // The TimerTask runs on the Timer's own thread after 2000 ms, and cancelling the timer
        // inside the task ends that thread once the task returns.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                CustomRemindDialog.closeDialog(FeedBack.this);
                FeedBack.this.finish();
                timer.cancel();
            }
        }, 2000);
    }

}
