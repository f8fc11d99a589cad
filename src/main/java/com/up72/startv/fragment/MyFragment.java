/*
 * Builds the user's profile page. It fills avatar, name, gift count and two balances from the
 * logged-in user model, sends taps on its rows and icons to other screens, and runs the daily
 * sign-in dialog and the QR-code hawkeye device login. Network calls go through engines tagged
 * with this fragment's request tag, and their answers arrive in onEventMainThread(DataEvent),
 * dispatched by event type. initData binds the user or sends them to login, then asks for the sign
 * rule once. onResume asks again for the balance and unread counts each time the page returns. The
 * sign dialog's views stay in fields so a later sign-in result can update them.
 */
package com.up72.startv.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.adapter.SignDialogAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.MessageReadModel;
import com.up72.startv.model.SignGifModel;
import com.up72.startv.model.SignModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.GetBalanceEngine;
import com.up72.startv.net.GetSignListEngine;
import com.up72.startv.net.HaveReadMessageEngine;
import com.up72.startv.net.HawkeyeLoginEngine;
import com.up72.startv.net.SignEngine;
import com.up72.startv.net.SignRuleEngine;
import com.up72.startv.utils.Constants;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * fragment的my页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
	
	 /**
	  * Request code that ties the camera permission answer back to onRequestPermissionsResult.
	  */
	 private final static int MY_PERMISSIONS_REQUEST_CAMERA = 1; // 扫描二维码

    private ImageView ivUser;
    private ImageView ivMessage;
    private TextView tvName;
    private ImageView ivScan;
    private ImageView ivSign;
    private TableRow layFollow;
    private TableRow layCollection;
    private TableRow layClass;
    private TableRow layWork;
    private TableRow layOrderManager;
    private TableRow laySetting;
    private TextView tvGift;
    private TextView tvMoney;
    private TextView tvWithdrawBalance;
    private ImageView ivGift;
    private ImageView ivMessagePoint;
    private ImageView tvEyePoint;
	/**
	 * Latest sign list from GET_SIGN_SUCCESS. getDialog reads its sign-in flag, and
	 * SINGNIN_SUCCESS marks it as signed.
	 */
	private SignModel signModel;
	/**
	 * This dialog and the button and adapter below are replaced each time getDialog runs. The
	 * sign-in result updates whichever ones were built last.
	 */
	private Dialog dialog;
	private TextView tv_check;
	private SignDialogAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View rootView) {
    	ivMessage = (ImageView) rootView.findViewById(R.id.ivMessage);
    	ivGift = (ImageView) rootView.findViewById(R.id.ivGift);
    	ivScan = (ImageView) rootView.findViewById(R.id.ivScan);
        ivUser = (ImageView) rootView.findViewById(R.id.ivLogo);
        ivSign = (ImageView) rootView.findViewById(R.id.ivSign);
        tvName = (TextView)rootView.findViewById(R.id.tvName);
        tvGift = (TextView)rootView.findViewById(R.id.tvGift);
        tvMoney = (TextView)rootView.findViewById(R.id.tvMoney);
        tvWithdrawBalance = (TextView)rootView.findViewById(R.id.tvWithdrawBalance);
        layFollow = (TableRow) rootView.findViewById(R.id.layFollow);
        layCollection = (TableRow) rootView.findViewById(R.id.layCollection);
        layClass = (TableRow) rootView.findViewById(R.id.layClass);
        layWork = (TableRow) rootView.findViewById(R.id.layWork);
        layOrderManager = (TableRow) rootView.findViewById(R.id.layOrderManager);
        laySetting = (TableRow) rootView.findViewById(R.id.laySetting);
        ivMessagePoint = (ImageView) rootView.findViewById(R.id.ivPoint);
        tvEyePoint = (ImageView) rootView.findViewById(R.id.tvEyeRedPoint);
    }

    @Override
    protected void initListener() {
    	ivMessage.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivSign.setOnClickListener(this);
        layFollow.setOnClickListener(this);
        layCollection.setOnClickListener(this);
        layClass.setOnClickListener(this);
        layWork.setOnClickListener(this);
        layOrderManager.setOnClickListener(this);
        laySetting.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        tvGift.setOnClickListener(this);
        // The withdraw row gets its listener only if getView() already returns the root at this
        // point; otherwise it stays without one.
        View view = getView();
        if(view != null){
        	view.findViewById(R.id.layWithdrawals).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
    	if(UserManager.getInstance().isLogin()){
    		bindData();
    	}else{
    		RouteManager.getInstance().toLoginActivity(getActivity());
    	}
    	// The sign rule is requested whether or not the user is logged in.
    	getSignRule();
    	
    }
    @Override
    public void onResume() {    
    	super.onResume();
    	// Runs on every return to the page, so the balance and the unread badges are requested
    	// again each time.
    	getBalancePrice();
    	getMessageNum();
    } 
    private void getSignRule(){
    	SignRuleEngine engine = new SignRuleEngine(getRequestTag());
    	engine.sendRequest();
    }
    
    private void getMessageNum(){
    	HaveReadMessageEngine engine = new HaveReadMessageEngine(getRequestTag());
    	engine.sendRequest();
    }
    
    private void bindData(){
    	UserModel userModel = UserManager.getInstance().getUserModel();
    	if(userModel != null){
    		Glide.with(getActivity())
        			.load(userModel.getImage())
        			.bitmapTransform(new CropCircleTransformation(getActivity()))
                    .placeholder(R.drawable.ic_user_default)
                    .error(R.drawable.ic_user_default)
        			.into(ivUser);
    		tvName.setText(userModel.getName());
    		tvGift.setText(String.valueOf(userModel.getGiftNum()));
    		double balance = userModel.getBalance();
    		// Amounts above 10000 are shown in units of ten thousand with two decimals and the 万
    		// suffix; for example, 25000 becomes 2.50万. Anything up to and including 10000 is
    		// rounded to a whole number, so 9999.6 shows 10000. Locale.getDefault decides the
    		// decimal separator.
    		if(balance > 10000){
    			balance /= 10000.0f;
    			String text = String.format(Locale.getDefault(), "充值/余额 %.2f", balance) + "万";
    			tvMoney.setText(text);
    		}else{
    			tvMoney.setText(String.format(Locale.getDefault(),"充值/余额 %.0f", balance));
    		}
    		
    		double withdrawBalance = userModel.getWithdrawBalance();
    		// Same scaling and rounding as the balance above, without the label text.
    		if(withdrawBalance > 10000){
    			withdrawBalance /= 10000.0f;
    			String text = String.format(Locale.getDefault(), "%.2f",withdrawBalance) + "万";
    			tvWithdrawBalance.setText(text);
    		}else{
    			tvWithdrawBalance.setText(String.format(Locale.getDefault(),"%.0f",withdrawBalance));
    		}
    	}
    }

    /**
     * 获取余额
     */
	private void getBalancePrice() {
		 GetBalanceEngine engine = new GetBalanceEngine(getRequestTag());
         engine.sendRequest();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        @NonNull String[] permissions, @NonNull int[] grantResults) {
	    if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA 
	            ) {
	    	// When the camera is granted, the scanner opens straight away with request code 0
	    	// through the activity. An empty result, as when the request is interrupted, falls
	    	// into the denied toast.
	    	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	    		 Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
		         getActivity().startActivityForResult(openCameraIntent, 0);
	    	}else 
	        Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();        
	    } else { 
	        // Other request codes go to the base fragment.
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivLogo:
			RouteManager.getInstance().toUserInfoActivity(getActivity());
			break;
		case R.id.tvMoney:
			RouteManager.getInstance().toRechageActivity(getActivity());
			break;
		case R.id.ivGift :
		case R.id.tvGift :
			RouteManager.getInstance().toGiftActivity(getActivity());
			break;
		case R.id.ivMessage :
			RouteManager.getInstance().toMessageActivity(getActivity());
			break;
		case R.id.ivScan:
        	// Without camera permission the tap only asks for it. Scanning then starts from the
        	// permission callback once it is granted.
        	if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
        			!= PackageManager.PERMISSION_GRANTED){
        		requestPermissions(
        				new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        		break;
        	}
        	// With permission in place, a logged-out user is sent to login instead of scanning.
        	if(!UserManager.getInstance().isLogin()){
        		RouteManager.getInstance().toLoginActivity(getActivity());
        		break;
        	}
			// Scanning goes through RouteManager with request code SAN_REQUEST_CODE. The scan result is picked
			// up in onActivityResult by result code.
			RouteManager.getInstance().toCapture(getActivity(), Constants.SAN_REQUEST_CODE);
			break;
		case R.id.ivSign :
			// The spinner stays up until the sign list answer arrives; GET_SIGN_SUCCESS then
			// builds the dialog.
			showLoading(getResources().getString(R.string.load_moring));
			GetSignListEngine engine = new GetSignListEngine(getRequestTag());
			engine.sendRequest();
			break ;
		case R.id.layFollow:
			// 我的关注
			RouteManager.getInstance().toMyFollow(getActivity());
			break;
		case R.id.layCollection:
			// 收藏的直播
			RouteManager.getInstance().toMyCollection(getActivity());
			break;
		case R.id.layClass:
			// 我的课程
			RouteManager.getInstance().toMyLesson(getActivity());
			break;
			//鹰眼作品
		case R.id.layWork:
			RouteManager.getInstance().toEye(getActivity());
			break;
		case R.id.layOrderManager:
			RouteManager.getInstance().toOrderManager(getActivity());
			break;
			//提现
		case R.id.layWithdrawals:
			RouteManager.getInstance().toWithdrawals(getActivity());
			break;
		case R.id.laySetting:
			// 设置
			RouteManager.getInstance().toSet(getActivity());
			break;
		default:
			break;
		}
	}
	@NonNull
	private Dialog getDialog() {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sign, null, false);
		// The dialog is shown before setContentView, so the custom layout replaces the content
		// AlertDialog installs when it is first shown.
		dialog = new AlertDialog.Builder(getActivity(),R.style.Dialog).create();
		dialog.show();
		dialog.setContentView(rl);
		dialog.setCanceledOnTouchOutside(true);
		RecyclerView recyclerView = (RecyclerView)rl.findViewById(R.id.recylerview);
		// Sign days are laid out four per row.
		GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter = new SignDialogAdapter());
		ImageView iv_cancle = (ImageView) rl.findViewById(R.id.iv_cancle);
		iv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
		tv_check = (TextView) rl.findViewById(R.id.tv_check);
		// "1" means already signed, so the button is greyed and disabled. "0" attaches the sign
		// request to it. Any other value leaves the button with its layout text and no listener.
		if(signModel.getIsSignIn().equals("1")){
			tv_check.setBackgroundResource(R.color.grey_400);
			tv_check.setText(getResources().getString(R.string.checked_today));
			tv_check.setEnabled(false);
		}else if(signModel.getIsSignIn().equals("0")){
			tv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SignEngine signEngine = new SignEngine(getRequestTag());
					signEngine.sendRequest();
				}
			});
		}
		return dialog;
	}

	@Override
	public void onEventMainThread(ClickEvent event) {
		switch (event.type) {
		//去掉角标
			case UPDATE_MYFRAGMENTMESSAGE_STATE:
				// Both the message badge and the work badge are hidden on this event type.
				ivMessagePoint.setVisibility(View.GONE);
				tvEyePoint.setVisibility(View.GONE);
				break ;
		}
	}
	@Override
    public void onEventMainThread(DataEvent event) {
        // Only answers to this fragment's requests are handled, and each of them closes the
        // loading dialog.
        if (event.tag.equals(getRequestTag())) {
        	  cancelLoading();
            switch (event.type) {
            case GET_SIGN_SUCCESS:
            	if(event.data != null){
            		// getDialog needs signModel set first. It also creates the adapter that
            		// replaceAll then fills.
            		signModel = (SignModel) event.data;
            		dialog = getDialog();
            		adapter.replaceAll(signModel.getList());
            	}
            	break ;
            case GET_SIGN_FAILURE:
            	showToast(event.data.toString());
            	break ;
            case SINGNIN_SUCCESS:
            	if(event.data != null){
            		SignGifModel signGifModel = (SignGifModel) event.data;
            		// Updates both the model and the open dialog's button, so they match the
            		// checked-today state getDialog would draw.
            		signModel.setIsSignIn("1");
            		tv_check.setText(getResources().getString(R.string.checked_today));
            		tv_check.setBackgroundResource(R.color.grey_400);
            		tv_check.setEnabled(false);
            		adapter.sign(signGifModel);
            		// The gift count text is raised by one locally, with an empty text counting as
            		// 0; for example, "5" becomes "6".
            		int curValue = Integer.parseInt(TextUtils.isEmpty(tvGift.getText().toString())?"0":tvGift.getText().toString());
            		tvGift.setText(String.valueOf(++curValue));
            	}
        		break ;
            case SIGNIN_FAILURE:
            	showToast(event.data.toString());
            	break ;
            case GET_BALANCE_FAILURE:
				showToast((String)event.data);
				break;
                case HAVE_READ_MESSAGE_SUCCESS:
                    MessageReadModel messageReadModel = (MessageReadModel) event.data;
                    String messageUnreadNum = messageReadModel.getNoreadMessageNum();
                    String eyeWorkUnreadNum = messageReadModel.getNoreadWorkNum();
                    // The two count strings are joined, not added: "2" and "3" give 23, while "0"
                    // and "0" give 0, which then posts the LOOLED state event.
                    int unreadNum = Integer.parseInt(messageUnreadNum + eyeWorkUnreadNum);
                    if (unreadNum == 0) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.LOOLED_MYFRAGMENTMESSAGE_STATE, null, null));
                    }
                    int unReadMessageNum = Integer.parseInt(messageUnreadNum);
                    // Each badge follows its own count, so one can show while the other is hidden.
                    ivMessagePoint.setVisibility(unReadMessageNum > 0 ? View.VISIBLE : View.GONE);
                    int unReadEyeWorkNum = Integer.parseInt(eyeWorkUnreadNum);
                    tvEyePoint.setVisibility(unReadEyeWorkNum > 0 ? View.VISIBLE : View.GONE);
                    break;
                case GET_SIGNRULE_SUCCESS:
                    // The sign icon becomes visible only after the sign rule request succeeds, and
                    // is hidden when it fails.
                    ivSign.setVisibility(View.VISIBLE);
                    break;
                case GET_SIGNRULE_FAILURE:
                    ivSign.setVisibility(View.GONE);
                    break;
                case HAWKEYE_LOGIN_SUCCESS:
                	showToast("成功登录鹰眼设备!");
                	break ;
                case HAWKEYE_LOGIN_FAILURE:
                	showToast(event.data.toString());
                	break ;
            }
        }
    }
	@Override
	public void onEventMainThread(LoginEvent event) {
		// Rebinds on login so the header shows the newly logged-in user.
		if(event.isLogin){
			bindData();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {   
		switch (resultCode) {
		// The scanner returns result code SAN_RESULT_CODE. The request code is not checked.
		case Constants.SAN_RESULT_CODE:
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			log.d("二维码扫描结果-->" + result);
			if(result != null){
				// Pulls out the text between ED:" and the next quote; for example, a result
				// containing ED:"abc" yields abc.
				String starStr = "ED:\"";
				int index = result.indexOf(starStr);
				if(index > -1){
					index += starStr.length();
				}
				// index is -1 when the marker is missing, and equals the length when the marker
				// ends the string. Both cases skip the request, as does a missing closing quote.
				if(index > -1 && index < result.length()){
					result = result.substring(index);
					index = result.indexOf("\"");
					if(index > -1 && index < result.length()){
						result = result.substring(0, index);
						log.d("ED-->" + result);
						showLoading("正在登录鹰眼设备...");
						// The extracted value is sent for device login. HAWKEYE_LOGIN_SUCCESS or
						// HAWKEYE_LOGIN_FAILURE then reports the outcome as a toast.
						HawkeyeLoginEngine engine = new HawkeyeLoginEngine(getRequestTag(), result);
						engine.sendRequest();
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
