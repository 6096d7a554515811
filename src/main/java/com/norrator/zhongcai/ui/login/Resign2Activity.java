/*
 * Runs the second registration step: the user photographs the front and then the back of an ID
 * card, each picture is uploaded for recognition, and the recognized fields are shown and kept for
 * the next step. Each capture control opens VinActivity through CameraPermission, with request
 * code 4 for the front or 5 for the back. onActivityResult takes the saved image path, builds a
 * CheckIdCard request and hands it to upload, which posts it on a worker thread. The reply returns
 * to MyHandler with the same code as its message type, which routes it to analysisFrontResult or
 * analysisBackResult. The back request carries the card number and face angle taken from the front
 * result, and next stays blocked until both sides have given their key fields.
 */
package com.norrator.zhongcai.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.tool.CameraPermission;
import com.norrator.zhongcai.tool.SysTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

//上传实名身份证图片，先上传身份证正面，再上传身份证反面
public class Resign2Activity extends BaseActivity {

    private TextView tv_name, tv_sex, tv_idcard, tv_nation, tv_address, tv_authority, tv_period;
    private TextView tv_year, tv_month, tv_day;
    private ImageView iv_front_take, iv_back_take, iv_front_head;
    private TextView tv_front_retry, tv_back_retry;
    private LinearLayout lay_front_retry, lay_back_retry;
    private Button btn_next;

    private ProgressDialog mProgressDialog;
    private MyHandler mHandler = new MyHandler(this);
    private SysTool sysTool;
    /**
     * Face angle taken from the front result's faceRect and sent with the back upload. It stays 0
     * until a front result is parsed.
     */
    private double angle = 0;   //人脸角度
    /**
     * Card number from the front result. Null means there is no usable front result, so next
     * refuses to go on; it is reset to null when parsing a front result fails.
     */
    private String idcard = null;   //身份证号
    private String name = null;
    private String phone = null;    //从上一页传过来的手机号
    private String birthday = null;
    /**
     * Validity text from the back result. It is null until one is parsed, and next requires it as
     * well.
     */
    private String valid_period = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_resign_2);

        sysTool = new SysTool(this);
        Bundle bundle = getIntent().getExtras();
        // Phone number put in by Resign1Activity, passed on unchanged to the face step.
        phone = bundle.getString("phone");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setListener();
    }

    private void initView(){
        initBackBtn();

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_authority = (TextView) findViewById(R.id.tv_issue_authority);
        tv_period = (TextView) findViewById(R.id.tv_valid_period);
        iv_front_take = (ImageView) findViewById(R.id.iv_front_take);
        iv_back_take = (ImageView) findViewById(R.id.iv_back_take);
        iv_front_head = (ImageView) findViewById(R.id.iv_front_head);
        tv_front_retry = (TextView) findViewById(R.id.tv_front_retry);
        tv_back_retry = (TextView) findViewById(R.id.tv_back_retry);
        lay_front_retry = (LinearLayout) findViewById(R.id.lay_front_retry);
        lay_back_retry = (LinearLayout) findViewById(R.id.lay_back_retry);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    private void setListener(){
        //拍摄身份证正面照片
        iv_front_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign2Activity.this, VinActivity.class);
                // Request code 4 marks the front picture and is also the message type the upload
                // reply comes back with.
                CameraPermission.requestCameraPermission(Resign2Activity.this, intent, 4);
            }
        });

        //重新拍摄
        tv_front_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign2Activity.this, VinActivity.class);
                CameraPermission.requestCameraPermission(Resign2Activity.this, intent, 4);
            }
        });

        //拍摄身份证反面照片
        iv_back_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign2Activity.this, VinActivity.class);
                // Same capture screen with the isBack extra set and request code 5, so the result
                // is handled as the back side.
                intent.putExtra("isBack", true);
                CameraPermission.requestCameraPermission(Resign2Activity.this, intent, 5);
            }
        });

        //重新拍摄
        tv_back_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign2Activity.this, VinActivity.class);
                intent.putExtra("isBack", true);
                CameraPermission.requestCameraPermission(Resign2Activity.this, intent, 5);
            }
        });

        //跳转到下一页，带身份证与手机号码
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The front is checked before the back, so a user with neither side done sees the
                // front message.
                if(idcard == null){
                    Toast.makeText(Resign2Activity.this, "请先识别身份证正面照片！", Toast.LENGTH_LONG).show();
                    return;
                }

                if(valid_period == null){
                    Toast.makeText(Resign2Activity.this, "请识别身份证反面照片！", Toast.LENGTH_LONG).show();
                    return;
                }

                // The keys must match those read in ResignFaceActivity.initConfig. The valid
                // period and issuing authority are not passed on.
                Intent intent = new Intent(Resign2Activity.this, ResignFaceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("idcard", idcard);
                bundle.putString("name", name);
                bundle.putString("birthday", birthday);
                // Nation, sex and address are read back from the text views filled by
                // analysisFrontResult, not from fields.
                bundle.putString("nation", tv_nation.getText().toString());
                bundle.putString("sex", tv_sex.getText().toString());
                bundle.putString("address", tv_address.getText().toString());
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and empty results are ignored, and only request codes 4 and 5 go
        // further.
        if(resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();

            String param = null;
            switch (requestCode){
                case 4:
                    break;
                case 5:
                    // The back request carries the card number and face angle from the front
                    // result, e.g. ending in &angle=0.0 if no face angle was parsed.
                    param = "cardNum="+idcard+"&angle="+angle;
                    break;
                default:
                    return;
            }

            String httpURL = sysTool.getHttpUrl("CheckIdCard", param);
            // The capture screen returns the saved picture's file path under "path". Without it
            // nothing is uploaded.
            String imgPath = bundle.getString("path");
            if(imgPath == null){
                Toast.makeText(this, "拍照保存失败", Toast.LENGTH_LONG).show();
                return;
            }

            //尝试显示人脸
            if(4 == requestCode){
                // For the front, a head picture is expected at a fixed file under
                // SysTool.PATH_PHOTO. If decoding fails, the image view is given null.
                String head_img_path = SysTool.PATH_PHOTO + File.separator +"idcard_head.jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(head_img_path);
                iv_front_head.setImageBitmap(bitmap);
            }

            //上传身份证图片
            upload(requestCode, httpURL, imgPath);
        }
    }

    //上传图片
    private void upload(final int oper, final String httpUrl, final String path){
        mProgressDialog = sysTool.progressDialogLoading(this, "身份证信息采集", "正在进行信息识别...");
        mProgressDialog.create();
        mProgressDialog.show();

        new Thread(){
            @Override
            public void run() {
                String response = null;
                try{
                    // The reply is re-read as UTF-8 from its ISO-8859-1 bytes, which restores
                    // multi-byte text that was decoded byte for byte. If that step throws, null is
                    // sent and the handler only closes the dialog.
                    response = new String(sysTool.httpPostResponse(httpUrl, path).getBytes("ISO-8859-1"), "UTF-8");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                // The request code doubles as the message type, so MyHandler knows which side to
                // parse.
                Message msg = mHandler.obtainMessage(oper);
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    //显示身份证正面识别结果
    private void showFrontResult(){
        // Hides the capture button and shows the retry row, so any new capture goes through the
        // retry link.
        iv_front_take.setVisibility(View.GONE);
        lay_front_retry.setVisibility(View.VISIBLE);
    }

    private void analysisFrontResult(String result){
        try{
            JSONObject obj = new JSONObject(result);

            // getString throws on any missing key, so a reply lacking one field fails as a whole
            // and clears idcard. Views already set before the throw keep their text.
            idcard = obj.getString("num");
            name = obj.getString("name");
            tv_name.setText(name);
            tv_idcard.setText(idcard);
            tv_sex.setText(obj.getString("sex"));
            tv_nation.setText(obj.getString("nationality"));
            tv_address.setText(obj.getString("address"));

            birthday = obj.getString("birth");
            // Birth is split on hyphens: 1991-09-21 gives year 1991, month 09 and day 21. With
            // fewer than three parts the date views are left unchanged, but birthday is still
            // kept.
            String[] arr = birthday.split("-");
            if(arr.length > 2){
                tv_year.setText(arr[0]);
                tv_month.setText(arr[1]);
                tv_day.setText(arr[2]);
            }
            // The angle must be present too; without faceRect the whole front result is treated as
            // failed.
            angle = obj.getJSONObject("faceRect").getDouble("angle");

            showFrontResult();
        }catch(JSONException e){
            e.printStackTrace();
            idcard = null;
            Toast.makeText(this, "识别失败，请重新拍照！", Toast.LENGTH_LONG).show();
        }
    }

    //显示身份证反面识别结果
    private void showBackResult(){
        iv_back_take.setVisibility(View.GONE);
        lay_back_retry.setVisibility(View.VISIBLE);
    }

    private void analysisBackResult(String result){
        try{
            JSONObject obj = new JSONObject(result);

            // A failure here leaves valid_period as it was, so an earlier successful back result
            // still counts.
            tv_authority.setText(obj.getString("issue"));
            valid_period = obj.getString("validDate");
            tv_period.setText(valid_period);

            showBackResult();
        }catch(JSONException e){
            e.printStackTrace();
            Toast.makeText(this, "识别失败，请重新拍照！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the fields without any network reply: code 4 sets the front values, and any other code
     * sets the back value. It then shows the matching retry row.
     */
    private void testData(int id){
        if(4 == id){
            idcard = "123456";
            name = "张三";
            birthday = "1991-09-21";
            showFrontResult();
        }else{
            valid_period = "123456";
            showBackResult();
        }
    }

    private static class MyHandler extends Handler{
        private WeakReference<Resign2Activity> weakReference;

        public MyHandler(Resign2Activity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Resign2Activity activity = weakReference.get();
            // The screen may be gone by the time its reply comes.
            if (activity == null) {
                return;
            }
            // A null result skips parsing, but the dialog is still closed below.
            String result = (String)msg.obj;
            if(result != null){
                // error2 is shown as a time-out and an empty reply as a failed recognition.
                // Anything else is parsed according to the side.
                if(result.equals("error2")){
                    Toast.makeText(activity, R.string.app_time_out, Toast.LENGTH_SHORT).show();
                }else if(result.isEmpty()){
                    Toast.makeText(activity, "识别失败，请重新拍照！", Toast.LENGTH_LONG).show();
                }else{
                    switch (msg.what){
                        case 4:
                            activity.analysisFrontResult(result);
                            break;
                        case 5:
                            activity.analysisBackResult(result);
                            break;
                    }
                }
            }
            // Closed after every message, whatever its outcome, so the dialog opened by upload
            // does not stay open while the screen lives.
            if (activity.mProgressDialog != null) {
                activity.mProgressDialog.dismiss();
                activity.mProgressDialog = null;
            }
        }
    }
}
