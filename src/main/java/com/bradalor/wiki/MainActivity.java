/*
 * Shows the app's main screen, a pager of destination categories, and handles the options menu,
 * the update check, the cache clearing and the back-key exit. init wires the pager and calls
 * loadData, which can paint cached categories at once and then queue a network request. When the
 * cache was used, the network reply is only diffed to count new destinations for the next launch.
 * fillDestinationCategory feeds the foreign list fragment, hides the loading view and may jump to
 * a destination list named in the launching intent. cacheUsed, mContent and currentIntent are
 * shared by these steps.
 */
package com.bradalor.wiki;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.fragment.DestinationCategoryListFragment;
import com.bradalor.wiki.fragment.DestinationCategoryListFragment_;
import com.bradalor.wiki.fragment.OnFragmentViewClickListener;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.offline.WikiDownloadAgent;
import com.bradalor.wiki.preferences.MyPref_;
import com.bradalor.wiki.utils.LogUtils;
import com.bradalor.wiki.utils.SmartBarUtils;
import com.bradalor.wiki.utils.StorageUtils;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Views and preferences marked with annotations are injected by the generated subclass, so they
 * are read only from init onward, not in the constructor.
 */
@EActivity(R.layout.act_main)
public class MainActivity extends FragmentActivity implements ActionBar.TabListener, OnFragmentViewClickListener{

	static final String TAG = MainActivity.class.getSimpleName();
	
	SectionsPagerAdapter mSectionsPagerAdapter;//ViewPager适配器

	DestinationCategoryListFragment china;//中国目的地列表
	DestinationCategoryListFragment foreign;//国外目的地列表

	Intent currentIntent;//当前活动的Intent
	
	@ViewById(R.id.main_loading_layout)//目的地数据加载等待指示View
	View mLoadingView;
	
	@ViewById(R.id.main_pager)//act_main.xml布局文件中的ViewPager
	ViewPager mViewPager;
	
	@Pref//iWiki设置相关
	MyPref_ mPref;

	/**
	 * Holds the last list passed to fillDestinationCategory, which may be null; the diff of new
	 * destinations compares against it.
	 */
	List<DestinationCategory> mContent;//目的地分类列表
	/**
	 * Reset to false at the start of each load and set true only when cached data was parsed and
	 * shown, so it decides whether the next network reply repaints the list or is only diffed.
	 */
	boolean cacheUsed = false;//是否已先用缓存数据显示

	/**
	 * Starts at zero, so the first back press is always far outside the exit window.
	 */
	long lastPressBackTime;//最后一次按下Back键的时间,用于防止误操作
	
	UpdateResponse mUpdateInfo = null;//更新信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			//初始化语音识别mic
			SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		} catch (Exception e) {

		}
		//初始化国外、国内的目的地分类列表显示Fragment
		foreign = new DestinationCategoryListFragment_();
		// Only the foreign fragment gets the click listener, so only its watermark view can open
		// the destination ID dialog in onFragmentViewClick.
		foreign.setViewClickListener(this);
		china = new DestinationCategoryListFragment_();

		LogUtils.i(TAG, Thread.currentThread().getName());
		
		//提示新发现的目的地数量
		int newCount = mPref.newDestinationCount().getOr(0);
		// The count was stored by an earlier diff in loadData; removing it after the toast means
		// each batch of new destinations is announced once.
		if (newCount > 0) {
			Toast.makeText(MainActivity.this, getString(R.string.new_destination_found, newCount), Toast.LENGTH_SHORT).show();
			mPref.edit().newDestinationCount().remove().apply();
		}
		
		//检查更新
		UmengUpdateAgent.update(this);
	}

	@AfterViews
	void init() {

		final ActionBar actionBar = getActionBar();

		//ActionBar上的横竖条标识替换
		actionBar.setIcon(R.drawable.guide_logo);
		actionBar.setDisplayUseLogoEnabled(false);
		//显示自定义View，隐藏标题
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		mSectionsPagerAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager());

		mViewPager.setAdapter(mSectionsPagerAdapter);
		// A limit of 3 keeps every page the adapter can return alive instead of rebuilding it on
		// swipes.
		mViewPager.setOffscreenPageLimit(3);
		
		currentIntent = getIntent();

		loadData(false);

	}

	/**
	 * With mandatory false a cached GET reply, if present, is shown before the request is queued;
	 * with mandatory true, as from onNewIntent, the cache is skipped and the screen waits for the
	 * network.
	 */
	void loadData(boolean mandatory)
	{
		cacheUsed = false;
		
		ObjectArrayRequest<DestinationCategory> request = WikiClient.getDestinationCategoriesRequest(new ObjectArrayRequest.ObjectArrayListener<DestinationCategory>(){

			@Override
			public void onResponse(List<DestinationCategory> response) {
				
				// Without cached data the reply is shown directly, and a null reply still hides
				// the loading view.
				if (!cacheUsed) {
					fillDestinationCategory(response);
				} else {
					if (response == null || mContent == null) {
						return;
					}
					
					// The diff uses removeAll, so it depends on Destination equality. Example:
					// reply holds A, B, C and mContent holds A, B; ds ends as [C], giving a count
					// of 1 and the ids string "idC,", with a trailing comma.
					List<Destination> ds = new ArrayList<Destination>();
					for (DestinationCategory dc : response) {
						ds.addAll(dc.getDestinations());
					}
					
					for (DestinationCategory dc : mContent) {
						ds.removeAll(dc.getDestinations());
					}
					
					StringBuilder sb = new StringBuilder();
					for (Destination d : ds) {
						sb.append(d.getId()).append(",");
					}
					
					// Nothing on screen changes here; the stored count is shown as a toast by
					// onCreate on a later launch.
					mPref.edit().newDestinationCount().put(ds.size()).newDestinationIds().put(sb.toString()).apply();
				
				}
				
			}
			
		},new ObjectArrayRequest.RequestErrorListener<DestinationCategory>(){

			@Override
			public void onRequestError(VolleyError error, boolean cacheDelivered) {

				// cacheDelivered comes from the request. The error toast is skipped when cached data
				// covers the failure.
				if (!cacheDelivered) {
					Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				
			}

		});
		
		// Request.getCacheKey is only looked up for GET requests, and a null request skips this
		// block.
		if (!mandatory && request != null && request.getMethod() == Request.Method.GET) {

			//缓存处理，仅在GET请求下才有
			if (WikiClient.getCache().get(request.getCacheKey()) != null) {
				
				Cache.Entry cache = WikiClient.getCache().get(request.getCacheKey());
				
				try {
					LogUtils.i(TAG, "onErrorResponse, try to use cache");

					// The cached bytes are decoded as UTF-8 JSON; if decoding or parsing fails the
					// exception is swallowed, cacheUsed stays false and the network reply will
					// fill the screen instead.
					String data = new String(cache.data, "UTF-8");

					JSONArray array = new JSONArray(data);

					List<DestinationCategory> p = GsonHelper.jsonArrayToTypeList(array, request.getEntityClass());

					if (p != null) {
						fillDestinationCategory(p);
						cacheUsed = true;
					}

				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
				}

			}
		}

		
		// Queued after any cache fill so that cacheUsed is already set when the reply arrives.
		WikiClient.addToRequestQueue(request, "get destination category");
		
	}
	
	/**
	 * Loads categories for a single ID typed into the watermark dialog; there is no cache step
	 * here.
	 */
	void loadDataByID(long id) {
		
		// Because cacheUsed is false and nothing sets it in this method, the reply is always shown
		// rather than diffed.
		cacheUsed = false;

		WikiClient.addToRequestQueue(WikiClient.getDestinationCategoriesRequestByID(new ObjectArrayRequest.ObjectArrayListener<DestinationCategory>(){

			@Override
			public void onResponse(List<DestinationCategory> response) {
				
				if (!cacheUsed) {
					fillDestinationCategory(response);
				} else {
					if (response == null || mContent == null) {
						return;
					}
					
					List<Destination> ds = new ArrayList<Destination>();
					for (DestinationCategory dc : response) {
						ds.addAll(dc.getDestinations());
					}
					
					for (DestinationCategory dc : mContent) {
						ds.removeAll(dc.getDestinations());
					}
					
					StringBuilder sb = new StringBuilder();
					for (Destination d : ds) {
						sb.append(d.getId()).append(",");
					}
					
					mPref.edit().newDestinationCount().put(ds.size()).newDestinationIds().put(sb.toString()).apply();
				}
				
			}
			
		},new ObjectArrayRequest.RequestErrorListener<DestinationCategory>(){

			@Override
			public void onRequestError(VolleyError error, boolean cacheDelivered) {

				if (!cacheDelivered) {
					Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				
			}

		}, id), "get temp destination category");
		
	}
	
	/**
	 * 显示数据
	 * @param content 目的地列表数据
	 */
	void fillDestinationCategory(List<DestinationCategory> content) {

		// The fragment gets its own copy of the list while mContent keeps the caller's list; a
		// null content leaves the fragment's list unchanged.
		if (content != null) {
			ArrayList<DestinationCategory> f = new ArrayList<DestinationCategory>();
			f.addAll(content);
			foreign.setDestinationCategoryList(f);
		}

		mContent = content;

		mLoadingView.setVisibility(View.GONE);
		
		// Runs on every fill, so the redirect depends on the foreign fragment already holding the
		// list set above.
		loadDefaultDestinationListActivity();

	}
	
	/**
	 * Only the sub_page_type value "destinationlist", in any letter case, opens a screen; other
	 * values do nothing. The destination is attached only when the fragment finds that ID,
	 * otherwise the list screen starts without it.
	 */
	void loadDefaultDestinationListActivity() {
		//如果获取到目的地Id直接跳转到目的地列表页面
		if (currentIntent != null && currentIntent.hasExtra("sub_page_type")){
			String sType = currentIntent.getStringExtra("sub_page_type");
			
			Intent to = null;

			if ("destinationlist".equalsIgnoreCase(sType)){
				//跳向目的地列表页面
				to = new Intent(this, DestinationListActivity_.class);
				// getLong returns 0 when the destinationid extra is absent.
				long id = currentIntent.getExtras().getLong("destinationid");
				if (foreign != null) {
					Destination d = foreign.getDestinationById(id);
					if (d != null) {
						to.putExtra("destination", d);
					}
				}
			}
				
			if (to != null) {
				startActivity(to);
			}
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//解决menu上的icon可能不显示的问题
		if(!SmartBarUtils.hasSmartBar()){
			if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
				
				// Matches the menu implementation class by simple name and calls its
				// setOptionalIconsVisible through reflection; any failure is ignored and the menu
				// opens as usual.
				if(menu.getClass().getSimpleName().equals("MenuBuilder")){
					try{
						Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
						m.setAccessible(true);
						m.invoke(menu, true);
					}catch(Exception e){ }
				}
			}
		}
		
		return super.onMenuOpened(featureId, menu);
	}
	
	@OptionsItem(R.id.action_settings_suggestion)
	void suggestion() {
		SuggestionsActivity_.intent(this).start();
	}
	
	@OptionsItem(R.id.action_settings_clear_cache)
	void clearCache() {
		
		// Nothing happens when external storage is not mounted; the loading view is shown only
		// when a delete thread is started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			mLoadingView.setVisibility(View.VISIBLE);
			// Passing null leaves the runnable's task set empty.
			Thread deleteThread = new Thread(new CacheDeleteRunnable(null), "deletecachefile");
			deleteThread.start();
		}
					
	}

	@OptionsItem(R.id.action_settings_share_app)
	void shareApp() {
		AppShareActivity_.intent(this).start();
	}
	
	@OptionsItem(R.id.action_settings_check_update)
	void checkAppUpdate() {
		checkUpdate();
	}
	
	@OptionsItem(R.id.action_settings_view_cache)
	void viewCacheAboutInfo() {
		WikiCacheIntroActivity_.intent(this).start();
	}
	
	@OptionsItem(R.id.action_settings_recommand_bradalor)
	void recommandBradalor() {
		WebActivity_.intent(this).url("http://travelapp.example/home/app/travel").start();
	}
	
	private void checkUpdate() {

		// Auto popup is off so that the listener decides between the update dialog, the
		// "already newest" toast and, for a check that failed, the network error toast.
		// mUpdateInfo keeps a found update across later checks.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		        switch (updateStatus) {  
	            case UpdateStatus.Yes:
	            	mUpdateInfo = updateInfo;
	                break;  
	            }  
				if (mUpdateInfo != null) {
					 UmengUpdateAgent.showUpdateDialog(MainActivity.this, mUpdateInfo);
				} else if (updateStatus == UpdateStatus.No) {
					Toast.makeText(MainActivity.this, R.string.settings_version_already_newest, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		UmengUpdateAgent.update(this);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Stored before reloading so the redirect after the fill reads the new intent's extras.
		currentIntent = intent;
		loadData(true);
	}

    @Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);  
    }  
	
	@Override
	protected void onDestroy() {
		// Releases the download agent's service binding before the activity itself is torn down.
		WikiDownloadAgent.getInstance().releasebindService();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		long time = System.currentTimeMillis();

		// The window is 3000 ms. Example: a press at 10,000 ms shows the toast, and a second press
		// at 12,000 ms gives 2,000 < 3000 and exits.
		if (time - lastPressBackTime < 3000) {
			super.onBackPressed();
		} else {

			Toast.makeText(this, R.string.msg_press_back_to_exit, Toast.LENGTH_SHORT).show();
		}
		
		// Updated on every press, including the exiting one, so the window always counts from the
		// latest press.
		lastPressBackTime = time;
	}

	/**  
     * 强制显示 overflow icon
     */   
	@SuppressWarnings("unused")
    private void setOverflowShowingAlways() {  
        try {  
            ViewConfiguration config = ViewConfiguration.get(this);  
            // Forces the platform's cached permanent menu key flag to false by reflection so the
            // overflow button is drawn; failures are only printed.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");  
            menuKeyField.setAccessible(true);  
            menuKeyField.setBoolean(config, false);  
        } catch (Exception e) {  
          
         e.printStackTrace();
        }  
    } 
    
    /**
     * Deletes regular files directly inside the default cache directory on a background thread and
     * then signals mHandler.
     */
    class CacheDeleteRunnable implements Runnable {
	    
    	private HashSet<String> imageTasks = new HashSet<String>();
    	private File cacheDir;
    	
    	/**
    	 * Copies the given set, so later changes by the caller do not affect the runnable.
    	 */
    	public CacheDeleteRunnable(HashSet<String> imageTasks) {
    		
    		this.imageTasks.clear();
    		
    		if (imageTasks != null) {
    			this.imageTasks.addAll(imageTasks);
    		}
    		
    		cacheDir = StorageUtils.getDefaultCacheDir(MainActivity.this);
    	}
        public void run() {
        	
            	try {

        			// listFiles returns null when the path is not a readable directory; the
        			// resulting exception is caught and the completion message is still sent.
        			File[] files = cacheDir.listFiles();

        			for (File file : files) {
        				clear(file);
        			}

        		} catch (Exception e) {
        			
        		}
        		// Posting to the handler moves the toast and the view change back to the main
        		// thread.
        		mHandler.sendEmptyMessage(1);
        }  
          
        private void clear(File file) {
        	try {
        		// Subdirectories and their contents are left in place, and a failed delete is
        		// ignored.
        		if (file.exists() && file.isFile()) {
            		file.delete();
        		}
			} catch (Exception e) {
			}
        }
    }
    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
	    @Override    
	    public void handleMessage(Message msg) {    
	        super.handleMessage(msg);
	        switch (msg.what)
	        {
	        case 1:
				Toast.makeText(MainActivity.this, R.string.settings_clear_cache_success, Toast.LENGTH_SHORT).show();
				mLoadingView.setVisibility(View.GONE);
				break;
	        default:
				break;
	        }
	    }
    };

	/**
	 * Returns the two fragments made in onCreate rather than creating new ones, so the pager and
	 * the loaders share the same instances.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			
			switch (position)
			{
				case 0:
				{
					// Position 0 is the foreign list, which is the only fragment given data by
					// fillDestinationCategory.
					fragment = foreign;
					break;
				}
				case 1:
				{
					fragment = china;
					break;
				}
	
			}

			return fragment;
			
		}

		@Override
		public int getCount() {
			// With a count of 1 the pager requests only position 0.
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String string = null;
			
			switch (position)
			{
				case 0:
				{
					string = getString(R.string.foreign);
					break;
				}
				case 1:
				{
					string = getString(R.string.china);
					break;
				}
			}
	
			return string;
		}
	}

	@Override
	public void onFragmentViewClick(int id) {
		
		switch(id) {
		// The watermark opens a dialog. OK loads the typed ID, Restore reloads the default list
		// with the cache allowed, and Cancel only closes the dialog.
		case R.id.wiki_home_watermark:
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
			LinearLayout.LayoutParams lp = 
					   new LinearLayout.LayoutParams(
					     LinearLayout.LayoutParams.FILL_PARENT, 
					     LinearLayout.LayoutParams.FILL_PARENT);

			final EditText input = new EditText(this);
			input.setLayoutParams(lp);
			alertDialog.setTitle("请输入目的地ID")  
	           .setIcon(android.R.drawable.ic_dialog_info)  
	           .setView(input)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	               public void onClick(DialogInterface dialog, int which) {  
	            	   
	            	   String s = input.getText().toString();
	            	   
	            	   long id = 0;
	            	   try {
	            		   id = Long.parseLong(s);
	            	   } catch (NumberFormatException e) {
	            		   // Empty or non-numeric input returns without any request and leaves the
	            		   // list as it is.
	            		   return;
	            	   }
	            	   
	                   loadDataByID(id);
	               }  
	           })
	           .setNeutralButton("恢复", new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int which) {
	        		      
	        		   loadData(false);
	        		   
	        	   }
	           })
	           .setNegativeButton("取消", null)
	           .show();
			break;
		default:
			break;
		
		}
		
	}
	
}
