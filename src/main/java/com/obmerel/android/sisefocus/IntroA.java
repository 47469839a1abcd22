/*
 * Launch screen that asks for storage and phone-state permissions, checks the network and the
 * phone number (mdn), and then decides where the user goes. Once those checks pass, a background
 * task checks whether an event is within its period and not hidden. If so, it shows a web-based
 * event dialog whose page calls back through a JavaScript bridge; otherwise, or once that dialog
 * closes, a user-lookup task queries registration and refreshes the stock master data. It then
 * either forwards to the main screen or shows sign-up buttons. The shared fields isLoading,
 * isSuccess, eventDialog and exitDialog coordinate the tasks, the menu and the dialogs, and fatal
 * states go through ExitDialog, which can finish the tracked activities and kill the process.
 */
package com.obmerel.android.sisefocus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmerel.android.sisefocus.data.MasterData;
import com.obmerel.android.sisefocus.data.MasterDataGroupRec;
import com.obmerel.android.sisefocus.data.MasterDataParser;
import com.obmerel.android.sisefocus.data.MasterRec;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.util.Util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

public class IntroA extends Activity {
	private final static String TAG = "IntroA";

	/**
	 * Preference key read in onPermissionGranted into isPrivateAgree; an absent key reads as
	 * false, which routes the pay and join paths through AgreeA instead of skipping the agreement
	 * screen.
	 */
	public final static String KEY_PRIVATE_AGREE_FLAG = "KEY_PRIVATE_AGREE_FLAG";
	/**
	 * Dialog type codes passed to ExitDialog; each one selects both the text and buttons built in
	 * its constructor and the action taken in its onClick.
	 */
	private static final int ALERT_EXIT_DIALOG = 0;
	private static final int ALERT_NETWORK_DIALOG = 1;
	private static final int ALERT_NO_MDN_DIALOG = 2;
	private static final int ALERT_EXCEPTION_DIALOG = 3;
	private static final int ALERT_FREE_USED_DIALOG = 5;
	private static final int ALERT_ERASE_POPUP_DIALOG = 6;
	
	/**
	 * Assigned only in EventDialogTask.onPostExecute; the JavaScriptInterface methods and the
	 * erase path test it for null before acting, so they do nothing until an event dialog has been
	 * created.
	 */
	EventDialog eventDialog = null;
	/**
	 * Holds the most recent ExitDialog; each notice runnable replaces it, and GetUserRegInfo
	 * dismisses whatever it refers to when it finishes.
	 */
	ExitDialog exitDialog = null;

	SharedPreferences pref = null;
	
	boolean isPrivateAgree = false;
	ProgressDialog dialog = null;
	/**
	 * Created with the activity on the main thread, so runnables posted here build dialogs and
	 * start tasks on the UI thread even when the post comes from a JavaScript bridge call running
	 * on a WebView thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * True from a user task's onPreExecute to its onPostExecute; onOptionsItemSelected refuses
	 * every menu item while it is set.
	 */
	boolean isLoading = false;
	/**
	 * Set to true by a task's background step once the user query and the master refresh finish
	 * without an exception; this code never sets it back to false, and onPrepareOptionsMenu shows
	 * the billing item only when it is true.
	 */
	boolean isSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 타이틀 바를 없앤다.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);

		// 메인 스레드에서의 네트워크 작업을 허용한다.
		Util.allowSyncNetwork();
		
		// All further setup happens in the permission callback, so nothing past this point runs
		// until every requested permission is granted.
		checkPermission();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void checkPermission() {

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				// 넘어가기 전에 mdn을 얻는다.
				SmartNoticeManagerFactory.getInstance().getMdn(getApplication());
				
				// Registers this activity in the shared list that ExitDialog walks to finish every
				// activity before it kills the process.
				SmartNoticeManager.at.add(IntroA.this);
				
				pref = PreferenceManager
						.getDefaultSharedPreferences(IntroA.this);
				isPrivateAgree = pref.getBoolean(KEY_PRIVATE_AGREE_FLAG, false);
				
				setComponant();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Toast.makeText(IntroA.this, "권한을 요청해야 서비스를 이용 할 수 있습니다.\n"
						+ deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
			}

		};

		// Requests the three permissions in one call; TedPermission shows the denied message
		// itself and then reports the result to the listener above.
		TedPermission.with(this).setPermissionListener(permissionlistener)
				.setDeniedMessage("시세포착 서비스를 사용하려면 권한이 필요합니다.\n\n[설정] > [권한] 에서 권한을 허용할 수 있습니다.")
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE)
				.check();
	}
	
	/**
	 * Chooses among three outcomes: with no network it shows the network notice, with a network
	 * but an mdn that is null or empty it shows the no-MDN notice, and otherwise it starts the
	 * event check.
	 */
	void setComponant(){
		
		if (Util.isNetwork(this)) {
		
			if (TextUtils.isEmpty(SmartNoticeManager.mdn)) {
				mHandler.post(mNoMdnNotiProcess);
			} else {
				showEventDialog();
			}
			
		} else {
			mHandler.post(mNetworkNotiProcess);
		}		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.intro_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The billing entry is removed each time the menu is prepared until a user task has
		// succeeded.
		if (!isSuccess) {
			menu.removeItem(R.id.my_billing);
		} 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returns false while a task is running, so no info or billing screen opens while the
		// master data is still loading.
		if (isLoading) {
			Toast.makeText(this, "데이터 로드중입니다. 잠시만 기다려주세요", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		switch (item.getItemId()) {
		case R.id.about_alarm:
			Intent intent = new Intent(getApplicationContext(), InfoA.class);
			// The info type goes to InfoA as the string extra "infoType", not as an int.
			intent.putExtra("infoType", "1");
			startActivity(intent);
			return true;

		case R.id.about_widget:
			Intent intent2 = new Intent(getApplicationContext(), InfoA.class);
			intent2.putExtra("infoType", "2");
			startActivity(intent2);
			return true;

		case R.id.my_billing:
			Intent intent3 = new Intent(getApplicationContext(), MyBillingA.class);
			startActivity(intent3);
			return true;

		default:
			return false;
		}

	}

	/**
	 * Back does not finish the activity here; it posts the exit confirmation, and only the
	 * confirmation's Yes button ends the app.
	 */
	public void onBackPressed() {
		mHandler.post(mExitNotiProcess);
	}

	/**
	 * Each of these runnables builds a fresh ExitDialog of one type and stores it in exitDialog,
	 * replacing the earlier reference without dismissing the earlier dialog.
	 */
	final Runnable mExitNotiProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_EXIT_DIALOG);
			exitDialog.show();
		}
	};

	final Runnable mNetworkNotiProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_NETWORK_DIALOG);
			exitDialog.show();
		}
	};

	final Runnable mNoMdnNotiProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_NO_MDN_DIALOG);
			exitDialog.show();
		}
	};
	

	final Runnable mExceptionNotiProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_EXCEPTION_DIALOG);
			exitDialog.show();
		}
	};

	final Runnable mFreeUsedNotiProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_FREE_USED_DIALOG);
			exitDialog.show();
		}
	};
	
	final Runnable mErasePopupProcess = new Runnable() {
		@Override
		public void run() {
			exitDialog = new ExitDialog(IntroA.this, ALERT_ERASE_POPUP_DIALOG);
			exitDialog.show();
		}
	};

	/**
	 * Confirmation and notice dialog whose type, fixed at construction, drives both its content
	 * and what its buttons do.
	 */
	public class ExitDialog extends Dialog implements android.view.View.OnClickListener {

		Button btnYes, btnNo;
		TextView tvComment;
		int dialogType = 1;

		public ExitDialog(Context context, int dialogType) {
			super(context);
			this.dialogType = dialogType;
			
			// 타이틀 바를 없앤다.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 다이얼로그 백그라운드 투명으로 한다.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// layout을 지정한다.
			setContentView(R.layout.exit_dialog);
			tvComment = (TextView) findViewById(R.id.tv_comment);
			btnYes = (Button) findViewById(R.id.button_yes);
			btnNo = (Button) findViewById(R.id.button_no);
			
			// Both buttons start out visible, and each case below then hides the No button where
			// the dialog offers only a single choice.
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.VISIBLE);
			
			switch (this.dialogType) {
			case ALERT_EXIT_DIALOG:
				btnYes.setText("예");
				btnNo.setText("아니오");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.VISIBLE);
				tvComment.setText(Html.fromHtml(getString(R.string.alert_exit_dialog)));
				break;
			case ALERT_NETWORK_DIALOG:
				// Because the No button is GONE for the single-choice types, only Yes can reach
				// onClick; the No label is set anyway.
				btnYes.setText("종료하기");
				btnNo.setText("종료하기");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.GONE);
				tvComment.setText("네트워크에 연결할 수 없습니다.\n설정을 확인해 주세요!");
				break;
			case ALERT_NO_MDN_DIALOG:
				btnYes.setText("종료하기");
				btnNo.setText("종료하기");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.GONE);
				tvComment.setText("고객님의 단말은 서비스를 이용하실 수 없습니다.");
				break;
			case ALERT_EXCEPTION_DIALOG:
				btnYes.setText("종료하기");
				btnNo.setText("종료하기");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.GONE);
				tvComment.setText("시세포착 서비스에 연결할 수 없습니다.");
				break;
			// This case sets no No label, because that button is hidden.
			case ALERT_FREE_USED_DIALOG:
				btnYes.setText("확인");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.GONE);
				tvComment.setText("이미 무료체험을 신청하셨습니다. 리뷰이벤트와 반값할인 이벤트도 참여해 주세요~");
				break;
			case ALERT_ERASE_POPUP_DIALOG:
				btnYes.setText("확인");
				btnNo.setText("취소");
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.VISIBLE);
				tvComment.setText("이벤트 페이지를 다시 보지 않으시겠습니까?");
				break;
			default:
				break;
			}
			
			
			btnYes.setOnClickListener(this);
			btnNo.setOnClickListener(this);
		}

		@Override
		protected void onStart() {
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		/**
		 * Dispatches first on the dialog type and then on which button was pressed; every branch
		 * dismisses the dialog.
		 */
		@Override
		public void onClick(View v) {

			switch (this.dialogType) {
			case ALERT_EXIT_DIALOG:
				if (v == btnYes) {
					this.dismiss();
					// Finishes every activity registered in SmartNoticeManager.at, in list order,
					// before killing this app's own process; nothing runs after killProcess.
					for (int i = 0; i < SmartNoticeManager.at.size(); i++) {
						SmartNoticeManager.at.get(i).finish();
					}

					// 프로세스 전부 종료
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					this.dismiss();
				}

				break;
			case ALERT_ERASE_POPUP_DIALOG:
				if (v == btnYes) {
					// Stores is_event_visible_<eventSeq> as false, the same key that
					// EventDialogTask reads with a default of true; for example, if eventSeq were
					// 7, the key would be "is_event_visible_7" and that event would not be shown
					// again.
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					Editor editor = pref.edit();
					
					// The returned instance is unused; the call only runs before the static
					// eventSeq is read for the key.
					SmartNoticeManagerFactory.getInstance();
					editor.putBoolean("is_event_visible_"+SmartNoticeManager.eventSeq, false);
					editor.commit();
					
					this.dismiss();
					// Confirming the erase closes the event page and then continues to the user
					// lookup, the same way closePopup does.
					eventDialog.dismiss();
					mHandler.post(mGetUserRegInfoProcess);
				} else {
					this.dismiss();
				}

				break;
			case ALERT_FREE_USED_DIALOG:
				if (v == btnYes) {
					this.dismiss();
				} else {
					this.dismiss();
				}
				break;
			// The three fatal notices share one action: Yes finishes every tracked activity and
			// kills the process.
			case ALERT_EXCEPTION_DIALOG:
			case ALERT_NO_MDN_DIALOG:
			case ALERT_NETWORK_DIALOG:
				if (v == btnYes) {
					this.dismiss();
					
					for (int i = 0; i < SmartNoticeManager.at.size(); i++) {
						SmartNoticeManager.at.get(i).finish();
					}
					
					// 프로세스 전부 종료
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					this.dismiss();
				}

			default:
				break;
			}

		}

	}
	
	/**
	 * Runs from a task's background step. It compares the server's last-modified value with the
	 * one stored under KEY_MASTER_LAST_MODIFY, which reads as 0 when absent. For example, with 100
	 * stored and 150 from the server, it writes the new zip, stores 150 and parses it. When the
	 * values are equal, it parses the cached file only if the static map is empty, as after a
	 * process restart.
	 */
	public void downLoadMasterFile() {
		masterParser = new MasterDataParser();
		
		Context applicationContext = getApplicationContext();
		
		masterPref = PreferenceManager.getDefaultSharedPreferences(this);
		prefEditor = masterPref.edit();

		long lastModified = 0;

		lastModified = masterParser.checkLastModified();
		masterLastModified = masterPref.getLong(KEY_MASTER_LAST_MODIFY, 0);

		if (lastModified > masterLastModified) {
			// The new timestamp is committed only once the file is written, so a failed write is
			// tried again on the next run.
			if (masterParser.masterFileWrite(applicationContext)) {
				masterLastModified = lastModified;
				prefEditor.putLong(KEY_MASTER_LAST_MODIFY, masterLastModified);
				prefEditor.commit();
			}
			// Parsing runs even when the write failed, so it reads whichever masterZip file is
			// already stored.
			setMaster();
		} else {
			if (MasterData.htStockMaster.size() <= 0) {
				setMaster();
			}
		}
	}

	/**
	 * The stored value of this key is the server's last-modified value, not the time the download
	 * happened on the device.
	 */
	final String KEY_MASTER_LAST_MODIFY = "KEY_MASTER_LAST_MODIFY";
	final String masterZipfileName = "masterZip";
	MasterDataParser masterParser = null;
	SharedPreferences.Editor prefEditor = null;
	SharedPreferences masterPref = null;
	long masterLastModified = 0;

	/**
	 * These stream fields are instance state that setMaster reassigns on each call and closes in
	 * its finally block.
	 */
	InputStream inputStream = null;
	BufferedInputStream bufferedInput = null;
	ZipInputStream zipInput = null;
	ZipEntry entry = null;

	/**
	 * Unzips masterZip from the app's private files, appends every entry into one buffer, and
	 * decodes it as EUC-KR. It then parses the text and fills the static MasterData map and list.
	 * It relies on masterParser having been assigned by downLoadMasterFile, which is its only
	 * caller in this code.
	 */
	public void setMaster() {
		// 최대 1Mbyte로 처리
		byte stockMaster[] = new byte[1000 * 1000];
		// 8K 단위로 처리
		byte eachMaster[] = new byte[8 * 1024];
		int nread, i;
		String sMaster = "";
		
		try {
			inputStream = openFileInput(masterZipfileName);
			bufferedInput = new BufferedInputStream(inputStream);
			zipInput = new ZipInputStream(bufferedInput);

			// 모든 엔트리의 데이터를 버퍼에 이어서 쌓는다.
			int totalLen = 0;
			while ((entry = zipInput.getNextEntry()) != null) {
				// 데이터를 모두 다 읽어야 함.
				while ((nread = zipInput.read(eachMaster)) != -1) {
					// If the entries total more than 1,000,000 bytes, this copy throws; the catch
					// below swallows the exception, and sMaster keeps the last decoded value or
					// "".
					System.arraycopy(eachMaster, 0, stockMaster, totalLen, nread);
					totalLen += nread;
				
				}

				// The string is rebuilt after each entry from the whole buffer, so after the last
				// entry it covers the data of every entry.
				sMaster = new String(stockMaster, "EUC-KR");
			}
		}

		// catch input failure
		catch (Exception e) {
		}
		// close files
		finally {
			try {
				if (zipInput != null) {
					zipInput.close();
				}
				if (bufferedInput != null) {
					bufferedInput.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ignored) {
			}
		}
		
		Context applicationContext = getApplicationContext();
		
		masterParser.masterDataPaser(applicationContext, sMaster);
		MasterDataGroupRec masterDataGroupRec = masterParser.getMasterDataGroupRec();
		int count = masterDataGroupRec.dataStockList.size();
		
		// Entries are added to the static htStockMaster and listStockMaster; the map replaces a
		// duplicate symbol, and the list is emptied first when there are new records, so a second
		// call does not add them twice.
		if (count > 0) MasterData.listStockMaster.clear();
		for (i = 0; i < count; i++) {
			MasterRec masterRec = masterDataGroupRec.dataStockList.get(i);
			String key = masterRec.symbol;
			MasterData.htStockMaster.put(key, masterRec);
			MasterData.listStockMaster.add(masterRec);
		}
		
		// Sorting by name with a Collator orders Korean names by locale collation rather than by
		// raw char codes.
		Collections.sort(MasterData.listStockMaster, myComparator);
	}

	private final static Comparator<MasterRec> myComparator = new Comparator<MasterRec>() {
		private final Collator collator = Collator.getInstance();

		// 한글 같은 경우는 Collator를 사용해줘야 한다.
		@Override
		public int compare(MasterRec object1, MasterRec object2) {
			return collator.compare(object1.name, object2.name);
		}
	};
	
	/**
	 * Set to true while EventDialogTask runs and passed to invalidClick at its start and end.
	 */
	boolean isTasking = false; 
	
	/**
	 * Checks the event period off the UI thread. It then shows the event page if the event is
	 * current and not hidden, and otherwise goes straight to the user lookup.
	 */
	class EventDialogTask extends UserTask {

		boolean isPeriod = false;
		boolean isUser = false;
		boolean isEventVisible = false;
		UserInfo userInfo = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		Date currentTime = new Date();
		String dTime = formatter.format(currentTime);

		@Override
		public void onPreExecute() {
			isTasking = true;
			invalidClick(isTasking);
		}

		@Override
		public Object doInBackground(Object... params) {
			// 이벤트 기간 체크
			isPeriod = checkEventPeriod();
			
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SmartNoticeManagerFactory.getInstance();
			// The default is true, so an event stays visible until the user confirms hiding it for
			// this eventSeq.
			isEventVisible = pref.getBoolean("is_event_visible_"+SmartNoticeManager.eventSeq, true);
			
			if (isPeriod && isEventVisible) {
				eventDialog = new EventDialog(IntroA.this);
				eventDialog.show();
			} else {
				// When no event is shown, this is where the user-lookup task starts; otherwise the
				// event page starts it through closePopup, the erase confirmation or the back key.
				new GetUserRegInfo().execute("");
			}
			
			isTasking = false;
			invalidClick(isTasking);
		}
	}

	void showEventDialog() {
		new EventDialogTask().execute("");
	}
	
	

	/**
	 * Formats the current time as yyyyMMddHHmmss and compares it as a number, inclusively at both
	 * ends, with the start and end values of the event. Because the fields run from year down to
	 * second, numeric order matches time order, and a time equal to the end still counts. Without
	 * a network, or when the lookup returns null, it returns false.
	 */
	boolean checkEventPeriod() {
		boolean isPeriod = false;
		try {
			if (Util.isNetwork(this)) {

				Calendar mCalendar = Calendar.getInstance( Locale.KOREA);
				SimpleDateFormat sdf4 = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.KOREA);
				String strNowDay = sdf4.format( mCalendar.getTime());
				
				SmartNoticeManager copy = SmartNoticeManagerFactory.getInstance();
				HashMap rs = copy.getEventPeriod(SmartNoticeManagerFactory.getInstance().eventSeq);
				
				// A null result means there is no event period to check, so the dialog is skipped.
				if(rs == null){
					return false;
				} else {
					// If either value is missing or is not a Double, the unboxing or the cast
					// throws, and the generic catch leaves the result false.
					Double start = (Double) rs.get("start");
					Double end = (Double) rs.get("end");
					
					if(Double.parseDouble(strNowDay) >= start &&  Double.parseDouble(strNowDay) <= end){
						isPeriod = true;
					} else {
						isPeriod = false;
					}
				
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPeriod;
	}
	
	/**
	 * Bridge exposed to the event page's script under the name "Android". Its methods are called
	 * off the UI thread, so the steps that build dialogs or start tasks are posted to mHandler.
	 */
	class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) 
        {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        @JavascriptInterface
        public void closePopup()
        {
        	// These methods act only after an event dialog has been created; before that, calls
        	// from the page are ignored.
        	if (eventDialog != null) {
        		eventDialog.dismiss();
				mHandler.post(mGetUserRegInfoProcess);
			}
        }
        
        @JavascriptInterface
        public void erasePopup()
        {
        	if (eventDialog != null) {
        		// Does not close the page itself; it asks for confirmation first, and the dialog's
        		// Yes path dismisses the page and continues to the lookup.
        		mHandler.post(mErasePopupProcess);
			}
        }
        
        @JavascriptInterface
        public void joinFreeEvent() {
			if (eventDialog != null) {
				mHandler.post(mGetFreeEventProcess);
			}
		}
        
        @JavascriptInterface
        public void joinPayEvent() {
			if (eventDialog != null) {
				mHandler.post(mGetPayEventProcess);
			}
		}
        
        @JavascriptInterface
        public void goTStore(String url) {
			if (eventDialog != null && url != null) {
				eventDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		        startActivity(intent);
			}
		}
        
        @JavascriptInterface
        public void goPlayStore(String url) {
			if (eventDialog != null && url != null) {
				eventDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		        startActivity(intent);
			}
		}

    }
	
	
	/**
	 * Full-screen web dialog that loads the event page with JavaScript and cookies enabled and
	 * wires in the bridge, so that the page drives what happens next.
	 */
	public class EventDialog extends Dialog implements android.view.View.OnClickListener {
		WebView webview;
		Button buttonX;
		Button buttonClose;
		Button buttonGo;
		JavaScriptInterface javascriptInterface = null;
		
		public EventDialog(Context context) {
			super(context);
			// 타이틀 바를 없앤다.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 다이얼로그 백그라운드 투명으로 한다.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// layout을 지정한다.
			setContentView(R.layout.event_dialog);

			
			webview = (WebView) findViewById(R.id.webview);
			
			// 스크롤바 처리 
	        webview.setVerticalScrollBarEnabled(true);
	         
		    WebSettings webSettings = webview.getSettings();
		  
	        webSettings.setJavaScriptEnabled(true); // 자바스크립트 작동
	        webview.getSettings();
	        webSettings.setCacheMode(0);
	        
	        // Cookie 값을 사용 하도록 한다.
	        CookieSyncManager.createInstance(IntroA.this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
	        
			// The page address is a fixed base joined with the event_notice_url string resource.
			webview.loadUrl("https://wap.service.example/finance" + getResources().getString(R.string.event_notice_url));
			
			javascriptInterface = new JavaScriptInterface(IntroA.this);
		    // The page's script reaches the JavaScriptInterface methods through the name
		    // "Android".
		    webview.addJavascriptInterface(javascriptInterface, "Android");
		}

		public void onClick(View v) {

			
		}
		
		/**
		 * Back inside the event page acts like the page's own close call: it dismisses the page
		 * and continues to the user lookup.
		 */
		public void onBackPressed() {
		    javascriptInterface.closePopup();
		}

	}

	/**
	 * Each run creates a new task object rather than reusing one.
	 */
	final Runnable mGetUserRegInfoProcess = new Runnable() {
		@Override
		public void run() {
			new GetUserRegInfo().execute("");
		}
	};
	
	final Runnable mGetFreeEventProcess = new Runnable() {
		@Override
		public void run() {
			new GetFreeEvent().execute("");
		}
	};
	
	final Runnable mGetPayEventProcess = new Runnable() {
		@Override
		public void run() {
			new GetPayEvent().execute("");
		}
	};
	
	/**
	 * Returns the persisted UV_COOKIE value. The default "0" marks it as absent, so a new value is
	 * generated and committed once, and later calls return that same stored value. It is called
	 * from the tasks' background steps.
	 */
	private String getCookie(){
		String UV_COOKIE = null;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(IntroA.this);
		Editor editor = pref.edit(); 
		
		UV_COOKIE = pref.getString("UV_COOKIE", "0");
		
		if("0".equals(UV_COOKIE)){
			UV_COOKIE = generateCookie();
			editor.putString("UV_COOKIE", UV_COOKIE);
			editor.commit();
		}
		
		return UV_COOKIE;
	}

	private static final SecureRandom cookieRandom = new SecureRandom();

	// 현재 시각(ms) 뒤에 난수 앞 두 글자씩 다섯 개를 붙인다.
	private String generateCookie(){
		Date now = new Date(); 
		String uuid = Long.toString(now.getTime());
		
		String first = ""+(cookieRandom.nextDouble() * 1000);
		String second = ""+(cookieRandom.nextDouble() * 1000);
		String third = ""+(cookieRandom.nextDouble() * 1000);
		String fourth = ""+(cookieRandom.nextDouble() * 1000);
		String fifth = ""+(cookieRandom.nextDouble() * 1000);
		
		uuid += first.substring(0,2) + second.substring(0,2) + third.substring(0,2)
				+ fourth.substring(0,2) + fifth.substring(0,2);
		
		return uuid;
	}
	
	/**
	 * Free-event path started from the event page. It queries the user and refreshes the master
	 * data, then shows the free-trial button or the notice that the free trial was already used.
	 */
	class GetFreeEvent extends UserTask {
		
		long starttime=0;
		long endtime=0;
		UserInfo userInfo = null;
		
		@Override
		public void onPreExecute() {
			
			isLoading = true;
			findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
		}

		@Override
		public Object doInBackground(Object... params) {
			try {
				SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
				userInfo = snm.queryAlarmUser(SmartNoticeManager.mdn, getCookie());
				
				downLoadMasterFile();
				
				isSuccess = true;
			} catch (Exception e) {
			}
			// The shared isSuccess field is returned as a Boolean, which onPostExecute unboxes.
			return isSuccess;
		}

		@Override
		public void onPostExecute(Object result) {
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_free).setVisibility(View.GONE);
			findViewById(R.id.btn_free_end).setVisibility(View.GONE);
			findViewById(R.id.btn_join).setVisibility(View.INVISIBLE);

			if ((Boolean) result) {	
				
				// A null userInfo is treated as not registered, so the free and join buttons are
				// wired to AgreeA with registration types 1 and 2.
				if (userInfo == null) {
					if (eventDialog != null) {
						eventDialog.dismiss();
					}
					findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_free).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_free_end).setVisibility(View.GONE);
					findViewById(R.id.btn_join).setVisibility(View.GONE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
					
					findViewById(R.id.btn_free).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(IntroA.this, AgreeA.class);
							intent.putExtra("REQ_REG_TYPE", 1);
							startActivity(intent);
						}
					});
					
					findViewById(R.id.btn_join).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(IntroA.this, AgreeA.class);
							intent.putExtra("REQ_REG_TYPE", 2);
							startActivity(intent);
						}
					});
				} else {
					String registType = userInfo.getRegistType();
					
					// Registration type "2" gets the same sign-up buttons as an unknown user; any
					// other type gets the notice that the free trial was already used.
					if ("2".equals(registType)) {
						if (eventDialog != null) {
							eventDialog.dismiss();
						}
						findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_free).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_free_end).setVisibility(View.GONE);
						findViewById(R.id.btn_join).setVisibility(View.GONE);
						findViewById(R.id.ll_loading).setVisibility(View.GONE);
						
						findViewById(R.id.btn_free).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(IntroA.this, AgreeA.class);
								intent.putExtra("REQ_REG_TYPE", 1);
								startActivity(intent);
							}
						});
						
						findViewById(R.id.btn_join).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(IntroA.this, AgreeA.class);
								intent.putExtra("REQ_REG_TYPE", 2);
								startActivity(intent);
							}
						});

					} else {
						mHandler.post(mFreeUsedNotiProcess);
					}
				}
			} else {
				mHandler.post(mExceptionNotiProcess);
			}
			
			isLoading = false;
			findViewById(R.id.ll_loading).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pay-event path started from the event page. After the shared query and refresh succeed, it
	 * goes to BillingA if the agreement flag is set, and otherwise to AgreeA with registration
	 * type 3, leaving the intro open underneath.
	 */
	class GetPayEvent extends UserTask {

		long starttime=0;
		long endtime=0;
		UserInfo userInfo = null;
		
		@Override
		public void onPreExecute() {
			
			isLoading = true;
			findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
		}

		@Override
		public Object doInBackground(Object... params) {
			try {
				SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
				userInfo = snm.queryAlarmUser(SmartNoticeManager.mdn, getCookie());
				
				downLoadMasterFile();
				
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		public void onPostExecute(Object result) {
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_free).setVisibility(View.GONE);
			findViewById(R.id.btn_free_end).setVisibility(View.GONE);
			findViewById(R.id.btn_join).setVisibility(View.INVISIBLE);
		
			if ((Boolean) result) {
				
				if (eventDialog != null) {
					eventDialog.dismiss();
				}
				
				Intent intent = null;
				if (isPrivateAgree) {
					// 그 다음 단계로 넘어감 
					intent = new Intent(IntroA.this, BillingA.class);
					startActivity(intent);
				} else {
					// 동의서 화면으로 넘어감
					intent = new Intent(IntroA.this, AgreeA.class);
					intent.putExtra("REQ_REG_TYPE", 3);
					startActivity(intent);
				}
			} else {
				mHandler.post(mExceptionNotiProcess);
			}
			
			isLoading = false;
			findViewById(R.id.ll_loading).setVisibility(View.GONE);
		}
	}

	/**
	 * The main decision after the intro checks. It queries the user, refreshes the master data,
	 * and either forwards to MainA or shows sign-up buttons whose targets depend on
	 * isPrivateAgree.
	 */
	class GetUserRegInfo extends UserTask {
		
		long starttime=0;
		long endtime=0;
		UserInfo userInfo = null;
		
		@Override
		public void onPreExecute() {
			isLoading = true;
			findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
		}

		@Override
		public Object doInBackground(Object... params) {
			try {
				SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
				userInfo = snm.queryAlarmUser(SmartNoticeManager.mdn, getCookie());
				
				downLoadMasterFile();
				
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		public void onPostExecute(Object result) {
			// Clears a notice left open on the way here, such as the erase confirmation.
			if (exitDialog != null) {
				exitDialog.dismiss();
			}
			
			findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_free).setVisibility(View.GONE);
			findViewById(R.id.btn_free_end).setVisibility(View.GONE);
			findViewById(R.id.btn_join).setVisibility(View.INVISIBLE);
		
			if ((Boolean) result) {
				
				if (userInfo == null) {
					findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_free).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_free_end).setVisibility(View.GONE);
					findViewById(R.id.btn_join).setVisibility(View.GONE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
					
					findViewById(R.id.btn_free).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(IntroA.this, AgreeA.class);
							intent.putExtra("REQ_REG_TYPE", 1);
							startActivity(intent);
						}
					});
					
					findViewById(R.id.btn_join).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(IntroA.this, AgreeA.class);
							intent.putExtra("REQ_REG_TYPE", 2);
							startActivity(intent);
						}
					});
				} else {
					String registType = userInfo.getRegistType();
					String closeYmd = userInfo.getCloseYmd();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
					Date currentTime = new Date();
					String dTime = formatter.format(currentTime);

					// The service is still active through the close date itself, because both
					// sides are compared as 8-digit yyyyMMdd integers with <=; an active user goes
					// to MainA, and the intro finishes.
					if (closeYmd != null && !"".equals(closeYmd) && Integer.parseInt(dTime) <= Integer.parseInt(closeYmd)) {
						Intent intent = new Intent(IntroA.this, MainA.class);
						// 현재시간이 closeYmd 이전이면(즉 아직 서비스날짜가 남아 있다면) 바로 메인페이지로 보낸다.
						intent.putExtra("isFromIntroA", true);
						startActivity(intent);
						finish();
						
					} else {
						// Expired users of type 1 or 3 still reach MainA, after a long toast; type
						// 2 gets the buttons below, and any other type leaves only the hidden
						// button area.
						if ("1".equals(registType) || "3".equals(registType)){
							Toast.makeText(IntroA.this, "시세포착 알림/위젯 사용기간이 만료되었습니다. 실시간 시세는 계속 무료로 사용하실 수 있으며, '알림+위젯' 서비스를 계속 이용하시려면, 시세포착 이용권을 구매해 주세요~", Toast.LENGTH_LONG).show();
							
							Intent intent = new Intent(IntroA.this, MainA.class);
							intent.putExtra("isFromIntroA", true);
							startActivity(intent);
							finish();
							
						} else if ("2".equals(registType)){
							findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_free).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_free_end).setVisibility(View.GONE);
							findViewById(R.id.btn_join).setVisibility(View.GONE);
							findViewById(R.id.ll_loading).setVisibility(View.GONE);

							findViewById(R.id.btn_free).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									//동의서 다시 묻지 않음
									if (isPrivateAgree) {
										// This network call runs on the UI thread inside a click
										// handler, which works because onCreate allowed
										// synchronous network access.
										try {
											SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
											com.obmerel.android.sisefocus.data.Result successCode = snm.updateAlarmReg(SmartNoticeManager.mdn, "1");
											// Only the result "SUCCESS" moves on to MainA; any
											// other result leaves the screen unchanged with no
											// message.
											if(successCode != null && "SUCCESS".equals(successCode.getResult())) {
												Intent intent = new Intent(IntroA.this, MainA.class);
												intent.putExtra("isFromIntroA", true);
												startActivity(intent);
												finish();
											}
										} catch (Exception e) {
											Toast.makeText(IntroA.this, "처리중 오류가 발생했습니다. 잠시후 다시 이용해주세요", Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									} else {
										Intent intent = new Intent(IntroA.this, AgreeA.class);
										intent.putExtra("REQ_REG_TYPE", 1);
										startActivity(intent);
									}
								}
							});
							
							findViewById(R.id.btn_join).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									//동의서 다시 묻지 않음
									if (isPrivateAgree) {
										Intent intent = new Intent(IntroA.this, BillingA.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(IntroA.this, AgreeA.class);
										intent.putExtra("REQ_REG_TYPE", 2);
										startActivity(intent);
									}
								}
							});
						}
					} 
				}
			} else {
				mHandler.post(mExceptionNotiProcess);
			}
			
			isLoading = false;
			findViewById(R.id.ll_loading).setVisibility(View.GONE);
		}
	}
	
	private void invalidClick(boolean b) {
	}
}
