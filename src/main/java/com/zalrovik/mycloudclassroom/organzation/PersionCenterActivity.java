/*
 * Runs an organization's personal-center screen. onCreate reads the orgCeinID extra into a static
 * field and refills the shared static fragment list with four pages. It then wires a radio group
 * so that each checked tab moves both the adapter's page index and the view pager to the same
 * index. The activity is the callback target for many fragments: each callback gets a String map
 * and branches on marker keys such as "back", which returns to page 0 or finishes the activity.
 * Otherwise the callback copies map entries into an Intent and starts another screen, and course
 * callbacks first overwrite the "Content1" preferences with the chosen code. Three managed dialogs
 * share one dialog field, which their button listeners cancel.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentViewPagerAdapter;
import com.zalrovik.mycloudclassroom.MyViewpager;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.Content_Chapters;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.Homepage;
import com.zalrovik.mycourse.Homepage_Frag;
import com.zalrovik.mycourse.Number_fragment;
import com.zalrovik.mycourse.Shopping_car;
import com.zalrovik.mycourse.Teaching_fragment;
import com.zalrovik.mycourse.coursedetails.CourseDetails;
import com.zalrovik.mycourse.mycollection.Mycollection;
import com.zalrovik.mycourse.mycollection.Mycollection_Frag;
import com.zalrovik.mycourse.myregistration.Registration;
import com.zalrovik.mycourse.myregistration.Registration_Frag;
import com.zalrovik.mycourse.qpf.DownLoadManage;
import com.zalrovik.mycourse.qpf.DownLoadState;
import com.zalrovik.mycourse.qpf.DownLoadeverState;
import com.zalrovik.mycourse.qpf.Download_fragment;
import com.zalrovik.mycourse.qpf.Downloadever_fragment;
import com.zalrovik.mycourse.treasure.Treasure;
import com.zalrovik.mycourse.treasure.Treasure_Dianbo_Frag;
import com.zalrovik.mycourse.treasure.Treasure_Download_Frag;
import com.zalrovik.mycourse.zqb.DataCleanManager;
import com.zalrovik.mycourse.zqb.FreeListener;
import com.zalrovik.mycourse.zqb.FreeListener_itemFrag;
import com.zalrovik.mycourse.zqb.Login;
import com.zalrovik.mycourse.zqb.ResourceCenter;
import com.zalrovik.mycourse.zqb.SelectCourse;
import com.zalrovik.mycourse.zqb.SelectCourse_itemFrag;
import com.zalrovik.mycourse.zqb.StartRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersionCenterActivity extends SherlockFragmentActivity implements 
Homepage.Course_Callbacks,
Download_fragment.Course_Callbacks,
FreeListener.Course_Callbacks,
ResourceCenter.Course_Callbacks,
SelectCourse.Course_Callbacks,
DownLoadManage.Course_Callbacks,
Treasure.Course_Callbacks,
Treasure_Dianbo_Frag.Course_Callbacks,
FreeListener_itemFrag.Course_Callbacks,
SelectCourse_itemFrag.Course_Callbacks,
Treasure_Download_Frag.Course_Callbacks,
Homepage_Frag.Course_Callbacks,
Shopping_car.Course_Callbacks,
StartRecord.Course_Callbacks,
Number_fragment.Course_Callbacks,
Downloadever_fragment.Course_Callbacks,
com.zalrovik.mycourse.Download_fragment.Course_Callbacks,
Teaching_fragment.Course_Callbacks,
Mycollection.Course_Callbacks,
Mycollection_Frag.Course_Callbacks,
Content_Chapters.Course_Callbacks,
Registration.Course_Callbacks,
Registration_Frag.Course_Callbacks{
    /**
     * Static, so it holds the value from the most recently created instance and is visible to
     * other classes; onCreate overwrites it from the launching intent's extras.
     */
    public static String orgCeinID="";
    private RadioButton defaultbutton;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private MyViewpager mViewPager;
    /**
     * Static list shared across instances; its order must match the tab-to-index mapping in the
     * radio listener, so page 0 is the FreeListener fragment and page 3 the Treasure fragment.
     */
    public static List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Page index chosen by the last tab change; setCurrentitem writes it and SetFragment applies
     * it, so both must be called in that order.
     */
    private int currentitem = 0;
    public RadioGroup mRadioGroup;
    private Fragment mContent;
    private SharedPreferences settings;
    private Context mContext;
    private DownloadType_dataUtils dbutils;
    /**
     * Dialog currently shown, set in onCreateDialog and again in onPrepareDialog; every button
     * listener in the three dialog builders cancels through this field rather than through a local
     * reference.
     */
    private Dialog dialog;
    /**
     * Double-press exit flag: exit() sets it on the first press and the handler clears it 2000 ms
     * later.
     */
    boolean isExit = false;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag, whatever its what value; exit() posts message 0, so a
            // second press after the delay starts the two-step exit over.
            isExit = false;
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.persioncenter_base_layout);
        // The activity must be started with extras, since getExtras() is used without a null check
        // and getString is called on the result directly.
        Bundle extras = getIntent().getExtras();
        orgCeinID = extras.getString("orgCeinID");
        settings = getSharedPreferences("Login", MODE_PRIVATE);
        // The list is static and survives an earlier instance of this activity, so it is cleared
        // first; without this, a second launch would append four more fragments and the pages
        // would no longer match the tab indexes.
        mFragmentList.clear();
        mFragmentList.add(new FreeListener());
        mFragmentList.add(new SelectCourse());
        mFragmentList.add(new ResourceCenter());
        mFragmentList.add(new Treasure());
        mViewPager = (MyViewpager) findViewById(R.id.fragment_content_vPager);// 获取viewpager1
        // The adapter gets the fragment manager, the pager and the list; the reference is kept so
        // SetFragment and SetHomeFragment can update its page index.
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        defaultbutton = (RadioButton) findViewById(R.id.nfkc_button);
        // The default tab is checked before the listener is registered below, so this initial
        // check does not run onCheckedChanged and the page index stays at 0.
        defaultbutton.setChecked(true);
        defaultbutton.setClickable(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Tab ids map to page indexes: nfkc_button is 0, wyxk_button is 1, zyzx_button is 2, ygkc_button is 3. Any other id
                // leaves the page unchanged.
                switch (arg1) {
                    case R.id.nfkc_button:
                        setCurrentitem(0);
                        SetFragment();
                        break;
                    case R.id.wyxk_button:
                        setCurrentitem(1);
                        SetFragment();
                        break;
                    case R.id.zyzx_button:
                        setCurrentitem(2);
                        SetFragment();
                        break;
                    case R.id.ygkc_button:
                        setCurrentitem(3);
                        SetFragment();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public int getCurrentitem() {
        return currentitem;
    }

    public void setCurrentitem(int currentitem) {
        this.currentitem = currentitem;
    }

    /**
     * Updates the adapter's page index before moving the pager, both to currentitem; with
     * currentitem 2 the resource-center fragment becomes the current page.
     */
    public void SetFragment() {
        fragmentViewPagerAdapter.setCurrentPageIndex(currentitem);
        mViewPager.setCurrentItem(currentitem);
    }

    /**
     * Jumps to page 0 without touching currentitem or the radio group, so the previously checked
     * tab stays checked and a later SetFragment call returns to the old index.
     */
    public void SetHomeFragment(){
        fragmentViewPagerAdapter.setCurrentPageIndex(0);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The "back" key only needs to be present; its value is ignored. Otherwise fifteen extras are
     * copied from the map, and a key the map lacks becomes a null extra.
     */
    @Override
    public void onItemSelected(Map<String, String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            it.putExtra("isFree",map.get("isFree"));
            it.putExtra("hasLaud",map.get("hasLaud"));
            it.putExtra("hasTread",map.get("hasTread"));
            it.putExtra("listenNum",map.get("listenNum"));
            it.putExtra("favoriteNum",map.get("favoriteNum"));
            // orgCeinID is taken from the map, not from the static field filled in onCreate.
            it.putExtra("orgCeinID",map.get("orgCeinID"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            // Clearing first removes every key left by an earlier selection, so Content1 holds
            // only the code and orgCeinID of this course.
            localEditor.clear();
            localEditor.putString("code", map.get("code"));
            localEditor.putString("orgCeinID", map.get("orgCeinID"));
            // commit writes synchronously, so the values are stored before startActivity launches
            // Content, which can then read them.
            localEditor.commit();
            startActivity(it);
        }

    }


    /**
     * Only the "back" key is handled; RESULT_OK (-1) is returned with an intent aimed at
     * OrganzationDetails and this activity finishes. Maps without "back" are ignored.
     */
    @Override
    public void onItemSelected_se(Map<String,String> map) {
        if(map.containsKey("back")){
            Intent aintent = new Intent(this, OrganzationDetails.class);
            setResult(-1, aintent);
            finish();
        }
    }

    @Override
    public void onItemSelected_itemshopp(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
    }

    /**
     * "back" takes priority; "shopping_car" opens the cart only when the map has no "back" key,
     * and a map with neither does nothing.
     */
    @Override
    public void onItemSelected_re(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else if(map.containsKey("shopping_car")){
            Intent it = new Intent(this,Shopping_car.class);
            startActivity(it);
        }
    }

    /**
     * Same behaviour as onItemSelected_se: a "back" key returns RESULT_OK to the caller and
     * finishes; other maps are ignored.
     */
    @Override
    public void onItemSelected_Fr(Map<String,String> map) {
        if(map.containsKey("back")){
            Intent aintent = new Intent(this, OrganzationDetails.class);
            setResult(-1, aintent);
            finish();
        }
    }

    @Override
    public void onItemSelected_download(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
    }


    /**
     * Unlike onItemSelected, this path also forwards a "key" extra and leaves out isFree, hasLaud,
     * hasTread, listenNum, favoriteNum and orgCeinID; the orgCeinID still goes into Content1.
     */
    @Override
    public void onItemSelected_Treasure_Download_Frag(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("key", map.get("key"));
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            localEditor.clear();
            localEditor.putString("code", map.get("code"));
            localEditor.putString("orgCeinID", map.get("orgCeinID"));
            localEditor.commit();
            startActivity(it);
        }
    }


    /**
     * Same extras and preference writes as the Treasure download callback, with the "key" extra
     * included.
     */
    @Override
    public void onItemSelected_Treasure_Dianbo_Frag(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("key", map.get("key"));
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            localEditor.clear();
            localEditor.putString("code", map.get("code"));
            localEditor.putString("orgCeinID", map.get("orgCeinID"));
            localEditor.commit();
            startActivity(it);
        }
    }

    /**
     * Forwards the same course extras as the Treasure callbacks except for "key".
     */
    @Override
    public void onItemSelected_mycollection_frag(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            localEditor.clear();
            localEditor.putString("code", map.get("code"));
            localEditor.putString("orgCeinID", map.get("orgCeinID"));
            localEditor.commit();
            startActivity(it);
        }
    }



    @Override
    public void onItemSelected_treaure(Map<String,String> map) {

        if(map.containsKey("back")){
            SetHomeFragment();
        }
    }
    @Override
    public void onItemSelected_mycollection(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
    }


    /**
     * The preferences are written before the remaining extras are added; the order does not
     * matter, since the intent is only read when startActivity runs.
     */
    @Override
    public void onItemSelectedCourse(Map<String,String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            localEditor.clear();
            localEditor.putString("code", map.get("code"));
            localEditor.putString("orgCeinID", map.get("orgCeinID"));
            localEditor.commit();
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            startActivity(it);
        }
    }

    /**
     * This path forwards the laud, tread, listen and favorite counts but not isFree or orgCeinID.
     */
    @Override
    public void onItemSelected_homepage_fra(Map<String,String> map) {


        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,Content.class);
            it.putExtra("title", map.get("title"));
            it.putExtra("code",map.get("code"));
            it.putExtra("type",map.get("type"));
            it.putExtra("proname",map.get("proname"));
            it.putExtra("coursechapters",map.get("coursechapters"));
            it.putExtra("support",map.get("support"));
            it.putExtra("nosupport",map.get("nosupport"));
            it.putExtra("getUpdateTime",map.get("getUpdateTime"));
            it.putExtra("speakerid",map.get("speakerid"));
            it.putExtra("hasLaud",map.get("hasLaud"));
            it.putExtra("hasTread",map.get("hasTread"));
            it.putExtra("listenNum",map.get("listenNum"));
            it.putExtra("favoriteNum",map.get("favoriteNum"));
            SharedPreferences info1 = getSharedPreferences("Content1", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = info1.edit();
            localEditor.clear();
            // Only code is stored, so after the clear above, Content1 holds no orgCeinID for
            // courses opened from this fragment.
            localEditor.putString("code", map.get("code"));
            localEditor.commit();
            startActivity(it);
        }


    }


    /**
     * Managed-dialog ids are 0 for the cache-clearing prompt, 1 for the free-course filter and 2
     * for the logout prompt. The dialog being shown is stored in the field because its button
     * listeners read the field to cancel it. Any other id falls back to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The local variable shadows the field; each branch copies the new dialog into the field
        // so the button listeners cancel the right one.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = showHintDialog();
                this.dialog = dialog;
                break;
            case 1:
                dialog = fudongDialog();
                this.dialog = dialog;
                break;
            case 2:
                dialog = showexitLoginDialog();
                this.dialog = dialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        this.dialog = dialog;
    }

    /*
     * 创建退出登陆的dialog
     */
    private Dialog showexitLoginDialog() {
        // Reuses the same hint layout as the cache prompt but replaces its message text.
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.more_hint_dialog, null);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_content.setText("确定退出沃课堂？");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and password are overwritten with empty strings rather than removed from
                // the "Login" preferences.
                SharedPreferences.Editor localEditor = settings.edit();
                localEditor.putString("name", "");
                localEditor.putString("password", "");
                localEditor.commit();
                Intent it = new Intent(PersionCenterActivity.this, Login.class);
                Bundle bundle = new Bundle();
                // The Login screen receives from_where = "more" as its only extra.
                bundle.putString("from_where", "more");
                it.putExtras(bundle);
                startActivity(it);
                // The activity finishes before the dialog is cancelled; both still run within this
                // one click.
                finish();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setView(view);
        return builder.create();

    }
    /*
	 * 创建弹出的dialog
	 */
    private Dialog showHintDialog() {
        // Unlike the logout dialog, this prompt keeps the message text set in the layout.
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.more_hint_dialog, null);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation toast appears before the cleaning calls run, so it shows even
                // if one of them throws.
                Toast.makeText(getApplicationContext(), "清理缓存成功", Toast.LENGTH_SHORT).show();
                new DataCleanManager();
                // External cache, shared preferences and internal cache are cleaned in that order,
                // each with the application context.
                DataCleanManager.cleanExternalCache(getApplicationContext());
                DataCleanManager.cleanSharedPreference(getApplicationContext());
                DataCleanManager.cleanInternalCache(getApplicationContext());
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setView(view);
        return builder.create();
    }
    /*
	 * 创建免费课程浮动的dialog
	 */
    private Dialog fudongDialog() {
        // 取得自定义View
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // 第一个参数：自定义的布局文件//第二个参数：谷歌建议为null，推荐使用null   
        View view_mydialog = layoutInflater.inflate(R.layout.fudong_dialog, null);
        // Each of the three filter buttons sends the broadcast action
        // "android.intent.action.fudong" with a "type" string: "-1" for all, "1" with discount,
        // "0" without discount; receivers elsewhere read it.
        Button all = (Button) view_mydialog.findViewById(R.id.all);
        Button withDiscount = (Button) view_mydialog.findViewById(R.id.withDiscount);
        Button noDiscount = (Button) view_mydialog.findViewById(R.id.noDiscount);
        TextView cancel = (TextView) view_mydialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the broadcast is sent, so the filter choice also
                // closes the prompt.
                dialog.cancel();
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "-1");
                mIntent.setAction("android.intent.action.fudong");
                sendBroadcast(mIntent);

            }
        });
        withDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "1");
                mIntent.setAction("android.intent.action.fudong");
                sendBroadcast(mIntent);

            }
        });
        noDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "0");
                mIntent.setAction("android.intent.action.fudong");
                sendBroadcast(mIntent);
            }
        });
        // 对话框
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setView(view_mydialog);
        return builder.create();
    }
    @Override
    public void onItemSelected_numberfrag() {

    }
    @Override
    public void onItemSelected_Sp(Map<String, String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
    }
    /**
     * Only a "downloading" key opens the download-progress screen, passing the course code; any
     * other map does nothing.
     */
    @Override
    public void onItemSelected_download_fragment(Map<String, String> map) {
        if(map.containsKey("downloading")){
            Intent it =new Intent(this,DownLoadState.class);
            it.putExtra("coursecode",map.get("coursecode"));
            startActivity(it);
        }
    }
    @Override
    public void onItemSelected_downloadever_fragment(Map<String, String> map) {
        // Mirrors the downloading case for finished downloads, opening the completed-download
        // screen with the course code.
        if (map.containsKey("downloadevering")) {
            Intent it = new Intent(this, DownLoadeverState.class);
            it.putExtra("coursecode", map.get("coursecode"));
            startActivity(it);
        }
    }
    @Override
    public void onItemSelected_download() {

    }

    @Override
    public void onItemSelected_teachingfrag() {

    }
    /*连按两次退出程序 */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // The message id 0 carries no meaning; the handler only uses the message's arrival to
            // clear the flag.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }


    /**
     * "back" returns to page 0; otherwise the course-details screen opens with the class code and
     * sign-up flag taken from the map.
     */
    @Override
    public void onItemSelected_myRegistration(Map<String, String> map) {
        if(map.containsKey("back")){
            SetHomeFragment();
        }
        else{
            Intent it = new Intent(this,CourseDetails.class);
            it.putExtra("classcode",map.get("classcode"));
            it.putExtra("is_signups",map.get("is_signups"));
            startActivity(it);
        }
    }
}
