/*
 * Shows the logged-in user's profile and lets the user edit and save it. Fields start read-only
 * and are filled from the user model; the title's right button switches to edit mode, and a second
 * press validates the nickname, copies the fields into the model and sends an update request only
 * if something differs. A new avatar takes three steps: an image picker result, a file upload
 * whose reply sets the path field, and a second request. The outcomes of both requests arrive as
 * DataEvents filtered by this screen's request tag, and leaving while editing asks for
 * confirmation first.
 */
package com.up72.startv.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.picture.Picture;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.UpdateUserInfoEngine;
import com.up72.startv.net.UploadImageEngine;
import com.up72.startv.utils.FileUpload;
import com.up72.startv.widget.IosAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivUser;

    private EditText etNickName;

    private EditText etPosition;

    private EditText etHeight;

    private EditText etStar;

    private EditText etLove;

    private EditText etArea;

    private EditText etPlace;

    private TextView tvBirthDay;

    private RelativeLayout rlBirthDay;

    private RelativeLayout rlhead;

    /**
     * Date picker state, with month zero-based as Calendar and DatePicker give it; onClick resets
     * all three to today each time the picker opens.
     */
    private int year;

    private int month;

    private int day;

    /**
     * Trimmed field values captured on save, then compared with the model and written into it;
     * palce holds the etPlace text, which is stored through setConstellation.
     */
    private String name;

    private String height;

    private String hobby;

    private String job;

    private String palce;

    private String birthday;

    private String idol;

    private String areaname;


    /**
     * User model bound on load; the save step compares against it and mutates it before sending,
     * and UserManager persists it only after the update succeeds.
     */
    private UserModel model;

    /**
     * True while the fields are editable; it flips at the end of onClickTitleRight only when that
     * call does not return early.
     */
    private boolean isEdit = false;

    /**
     * Relative path from the last successful upload; while it is empty, the save step keeps the
     * current image.
     */
    private String path = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.user_info), R.drawable.ic_edit);
        tvBirthDay = (TextView) findViewById(R.id.tvBirthDay);
        etArea = (EditText) findViewById(R.id.tvArea);
        etPlace = (EditText) findViewById(R.id.tvPlace);
        etNickName = (EditText) findViewById(R.id.etNickName);
        etPosition = (EditText) findViewById(R.id.etPosition);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etStar = (EditText) findViewById(R.id.etStar);
        etLove = (EditText) findViewById(R.id.etLove);
        ivUser = (ImageView) findViewById(R.id.ivLogo);
        rlBirthDay = (RelativeLayout) findViewById(R.id.rlBirthDay);
        rlhead = (RelativeLayout) findViewById(R.id.rl_head);
        // Read-only until edit mode; the birthday and avatar rows get their click listeners only
        // on entering edit mode.
        etNickName.setEnabled(false);
        etPosition.setEnabled(false);
        etHeight.setEnabled(false);
        etStar.setEnabled(false);
        etLove.setEnabled(false);
        etArea.setEnabled(false);
        etPlace.setEnabled(false);
    }

    @Override
    protected void onClickTitleRight(View v) {
        // First press enters edit mode, swaps the right icon for a save label, and wires the
        // birthday and avatar rows.
        if (!isEdit) {
            initTitle(R.drawable.ic_back, getResources().getString(R.string.user_info), getResources().getString(R.string.user_info_save));
            etNickName.setEnabled(true);
            etPosition.setEnabled(true);
            etHeight.setEnabled(true);
            etStar.setEnabled(true);
            etLove.setEnabled(true);
            etArea.setEnabled(true);
            etPlace.setEnabled(true);
            rlBirthDay.setClickable(true);
            rlBirthDay.setOnClickListener(UserInfoActivity.this);
            rlhead.setClickable(true);
            rlhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen picture comes back through onActivityResult.
                    Picture.with(UserInfoActivity.this).start();
                }
            });
        } else {
            // Second press reads every field and validates the nickname; a failed check returns
            // before isEdit flips, so the screen stays in edit mode.
            name = etNickName.getText().toString().trim();
            areaname = etArea.getText().toString().trim();
            height = etHeight.getText().toString().trim();
            hobby = etLove.getText().toString().trim();
            palce = etPlace.getText().toString().trim();
            job = etPosition.getText().toString().trim();
            birthday = tvBirthDay.getText().toString().trim();
            idol = etStar.getText().toString().trim();
            if (StringUtil.isEmpty(name)) {
                showToast("请填写昵称!");
                return;
            } else {
                // nameFilter returns true when the name holds a disallowed character, so true
                // means rejection.
                if (nameFilter(name)) {
                    showToast("昵称只能是字母、数字和汉字!");
                    return;
                } else {
                    // Length is weighted by getChineseLength: "Tom" scores 3 and is rejected, and
                    // "张三丰" scores 6 and passes.
                    if ((getChineseLength(name) > 20 || getChineseLength(name) < 5)) {
                        showToast("昵称必须在5-20个字符之间!");
                        return;
                    } else {
                        initTitle(R.drawable.ic_back, getResources().getString(R.string.user_info), R.drawable.ic_edit);
                        etNickName.setEnabled(false);
                        etPosition.setEnabled(false);
                        etHeight.setEnabled(false);
                        etStar.setEnabled(false);
                        etLove.setEnabled(false);
                        etArea.setEnabled(false);
                        etPlace.setEnabled(false);
                        rlBirthDay.setClickable(false);
                        rlhead.setClickable(false);
                        // A request is sent and the loading dialog shown only when at least one
                        // field or the image differs; otherwise the screen just leaves edit mode.
                        if (!name.equals(model.getName()) || !areaname.equals(model.getAreaname()) || !height.equals(model.getHeight())
                                || !hobby.equals(model.getHobby()) || !palce.equals(model.getConstellation()) || !job.equals(model.getJob())
                                || !birthday.equals(model.getBirthday()) || !idol.equals(model.getIdol()) || !("http://www.app-host.example/" + path).equals(model.getImage())) {
                            model.setName(name);
                            model.setAreaname(areaname);
                            model.setHeight(height);
                            model.setHobby(hobby);
                            model.setConstellation(palce);
                            model.setBirthday(birthday);
                            model.setJob(job);
                            model.setIdol(idol);
                            // Keeps the existing image when nothing was uploaded; otherwise stores
                            // the uploaded path with the host prefix, the URL used for display.
                            if (TextUtils.isEmpty(path)) model.setImage(model.getImage());
                            else model.setImage("http://www.app-host.example/" + path);
                            // The response comes back as a DataEvent carrying this screen's
                            // request tag, handled in onEventMainThread.
                            UpdateUserInfoEngine engine = new UpdateUserInfoEngine(getRequestTag());
                            engine.setParams(model);
                            engine.sendRequest();
                            showLoading(getResources().getString(R.string.updata_information));
                        }
                    }
                }
            }
        }
        // Reached only after entering edit mode or after a save whose nickname passed every check.
        isEdit = !isEdit;
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events from other screens' requests are ignored; any matching event closes the loading
        // dialog opened for the update or the upload.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case Update_UserInfo_SUCCESS:
                    showToast((String) event.data);
                    // The edited model is persisted only here, after the server reports success.
                    UserManager.getInstance().save(model);
                    break;
                case Update_UserInfo_FAILURE:
                    showToast(event.data.toString());
                    break;
                case UPLOAD_IMAGE_SUCCESS:
                    // Shows the newly uploaded avatar from the path set by the upload callback,
                    // with the same circular crop that bindData uses.
                    Glide.with(this).load("http://www.app-host.example/" + path).placeholder(R.drawable.ic_user_default).error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(this)).dontAnimate().into(ivUser);
                    break;
                case UPLOAD_IMAGE_FAILURE:
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Only this request code with a non-empty IMAGE_PATH extra starts an upload;
                    // other codes and non-OK results do nothing.
                    case 16154:
                        if (null != data && null != data.getExtras() && data.getExtras().containsKey("IMAGE_PATH")) {
                            // This local shadows the path field, which is set only after the
                            // upload reply is parsed.
                            String path = data.getExtras().getString("IMAGE_PATH", "");
                            if (null != path && path.length() > 0) {
                                // The dialog closes in onFailure or, on success, through the
                                // DataEvent from the follow-up UploadImageEngine request.
                                showLoading(getResources().getString(R.string.load_moring));
                                updateImg(new File(path));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void updateImg(File file) {
        String originalName = null;
        try {
            // The file name goes into the query string, so it is URL-encoded as UTF-8.
            originalName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FileUpload.upload(file, "http://www.app-host.example/component/upload/uploadify?originalName=" + originalName, "Filedata", new FileUpload.ICallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.e("TAG", "" + obj);
                try {
                    JSONObject object = new JSONObject(obj.toString());
                    JSONObject jsonData = object.optJSONObject("data");
                    // A reply without "data" (a refused upload) is a failure.
                    if (jsonData == null) {
                        onFailure(obj);
                        return;
                    }
                    // The field set here is what the save comparison and setImage use later.
                    path = jsonData.optString("relativePath");
                    // Reports the new path in a second request; its UPLOAD_IMAGE_SUCCESS event
                    // triggers the avatar reload.
                    UploadImageEngine engine = new UploadImageEngine(getRequestTag());
                    engine.setParams(path);
                    engine.sendRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is handled the same way as a refused upload.
                    onFailure(obj);
                }
            }

            @Override
            public void onFailure(Object obj) {
                log.e("fail");
                cancelLoading();
                showToast("头像上传失败");
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Without a logged-in user there is no model to show, so the screen closes.
        if (UserManager.getInstance().isLogin()) {
            bindData();
        } else {
            finish();
        }
    }

    private void bindData() {
        // Fills every field from the model; the method also runs again when a LoginEvent reports a
        // login.
        model = UserManager.getInstance().getUserModel();
        etNickName.setText(model.getName());
        etArea.setText(model.getAreaname());
        etHeight.setText(model.getHeight());
        etLove.setText(model.getHobby());
        etPlace.setText(model.getConstellation());
        tvBirthDay.setText(model.getBirthday());
        etPosition.setText(model.getJob());
        etStar.setText(model.getIdol());
        // Loads the stored image URL as-is (a saved upload already holds the host prefix).
        Glide.with(this)
                .load(UserManager.getInstance().getUserModel().getImage())
                .placeholder(R.drawable.ic_user_default)
                .error(R.drawable.ic_user_default)
                .bitmapTransform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(ivUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBirthDay:
                // Starts the picker at today's date rather than at the stored birthday.
                Calendar d = Calendar.getInstance(Locale.CHINA);
                Date myDate = new Date();
                d.setTime(myDate);
                year = d.get(Calendar.YEAR);
                month = d.get(Calendar.MONTH);
                day = d.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.Dialog, Datelistener, year, month, day);
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            // Runs when a date is set; the text written into tvBirthDay is what the save step
            // reads back as the birthday.
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 当DatePickerDialog关闭时，更新日期显示
        private void updateDate() {
            // 在TextView上显示日期
            String date = year + "-" + (month + 1) + "-" + day;
            // Month is zero-based, so 5 January 2000 becomes "2000-1-5", with no zero padding.
            tvBirthDay.setText(date);
        }
    };

    @Override
    public void onEventMainThread(LoginEvent event) {
        if (event.isLogin) {
            bindData();
        }
    }

    @Override
    protected void onClickTitleLeft(View v) {
        // In edit mode, leaving asks for confirmation: the dialog cannot be cancelled, and only
        // the positive button closes the screen, which drops any unsaved edits.
        if (isEdit) {
            new IosAlertDialog(UserInfoActivity.this).builder().setCancelable(false)
                    .setTitle(getResources().getString(R.string.tip))
                    .setMsg(getResources().getString(R.string.sure_cancle))
                    .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivity.this.finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.negative), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the title's back button.
        if (isEdit) {
            new IosAlertDialog(UserInfoActivity.this).builder().setCancelable(false)
                    .setTitle(getResources().getString(R.string.tip))
                    .setMsg(getResources().getString(R.string.sure_cancle))
                    .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivity.this.finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.negative), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            finish();
        }
    }


    /**
     * Returns true if any character falls outside ASCII letters, digits and the range U+4E00 to
     * U+9FA5; for example "ab_c" gives true and "abc12" gives false.
     */
    public boolean nameFilter(String str) throws PatternSyntaxException {
        //过滤特殊字符串的
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 返回字符长度，中文字符按2个计算
     */
    public static int getChineseLength(String validateStr) {
        // Each character in the range U+0391 to U+FFE5, which covers Chinese characters, adds 2
        // and every other character adds 1; for example "ab张" returns 4.
        int j = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < validateStr.length(); i++) {
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                j += 2;
            } else {
                j += 1;
            }
        }
        return j;
    }

}
