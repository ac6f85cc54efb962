/*
 * Shows a grid of consultation categories and opens AddAskActivity with the one tapped. Categories
 * come from the first source that has any: arrays in the launching intent, the local database
 * cache, or a background fetch through AskService. A fetched result returns through updateHandler,
 * is saved to the cache, and is then shown. Disabled categories are removed before display on the
 * cache and fetch paths, but not on the intent path.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.CategoryAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.Category;
import com.synero.wealth.service.AskService;
import com.lidroid.xutils.exception.DbException;
import com.mobile.core.models.ApiListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 咨询分类
 * 
 *
 */
public class SelectCategoryActivity extends Activity implements OnClickListener {

	private GridView mGridView;
	private ImageView btnCancel;
	private CategoryAdapter mCategoryAdapter;

	private int[] categoryIds = null;
	private String[] categoryNames = null;

	/**
	 * Message code that GetCategoriesTask sends and updateHandler expects.
	 */
	private final int UPDATE_INFO = 100;

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				// The progress view is hidden whatever the response. A null response or a null
				// result shows an empty grid.
				llProgress.setVisibility(View.GONE);
				ApiListResponse<Category> resultData = (ApiListResponse<Category>) msg.obj;
				List<Category> categories = new ArrayList<Category>();
				categories.clear();
				if (resultData != null && resultData.getResult() != null) {
					categories = resultData.getResult();
					try {
						SyneroWealthApp.dbUtils.saveOrUpdateAll(categories);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Disabled categories are kept in the cache but not shown, as on later visits.
					for(Iterator<Category> iter=categories.iterator();iter.hasNext();){
						if(!iter.next().isEnabled())
							iter.remove();
					}
				}
				mCategoryAdapter.setData(categories);
				break;
			default:
				break;
			}
		}
	};

	private RelativeLayout llProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_category);

		llProgress = (RelativeLayout) findViewById(R.id.ll_progress);

		mGridView = (GridView) findViewById(R.id.category_gridview);
		btnCancel = (ImageView) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		mCategoryAdapter = new CategoryAdapter(SelectCategoryActivity.this,
				R.layout.layout_category_item);
		mGridView.setAdapter(mCategoryAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The launching intent's extras are reused, so whatever was passed in is forwarded
				// to AddAskActivity along with isCreate, the category object and its id.
				Bundle args = null;
				if (getIntent().getExtras() != null) {
					args = getIntent().getExtras();
				} else {
					args = new Bundle();
				}
				args.putBoolean("isCreate", true);
				args.putSerializable("category",
						mCategoryAdapter.getItem(index));
				args.putInt("categoryId", mCategoryAdapter
						.getItem(index).getId());
				ActivityUtils.openPage(SelectCategoryActivity.this
						.getApplicationContext(), args, AddAskActivity.class);
				// Finishing here means that going back from AddAskActivity skips this screen.
				finish();
			}
		});

		bindCategoryData();
	}

	/**
	 * 绑定分类数据
	 */
	private void bindCategoryData() {
		// A DbException from the cache read is only printed. The grid then stays empty and no
		// fetch starts.
		try {
			List<Category> mCategoryList = new ArrayList<Category>();

			if (getIntent().getExtras() != null) {
				categoryIds = getIntent().getExtras().getIntArray("categoryIds");
				categoryNames = getIntent().getExtras().getStringArray(
						"categoryNames");
			}

			// categoryIds is read at the same index as categoryNames, so it must hold at least as
			// many entries.
			if (categoryNames != null && categoryNames.length > 0) {
				for (int i = 0; i < categoryNames.length; i++) {
					Category c = new Category();
					c.setId(categoryIds[i]);
					c.setName(categoryNames[i]);
					mCategoryList.add(c);
				}
				mCategoryAdapter.setData(mCategoryList);
				return;
			}

			mCategoryList = SyneroWealthApp.dbUtils.findAll(Category.class);
			// An empty or missing cache shows the progress view and starts the network fetch. Its
			// result arrives later through updateHandler.
			if (mCategoryList == null || mCategoryList.size() <= 0) {
				llProgress.setVisibility(View.VISIBLE);
				new GetCategoriesTask().execute();
			} else {
				// Removing through the iterator avoids the ConcurrentModificationException that
				// removing from the list inside a for-each loop would throw.
				for(Iterator<Category> iter=mCategoryList.iterator();iter.hasNext();){
					if(!iter.next().isEnabled())
						iter.remove();
				}
				mCategoryAdapter.setData(mCategoryList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			// The close animation is applied after onBackPressed so it is used for this screen's
			// exit.
			overridePendingTransition(R.anim.activity_close, 0);
			break;
		}
	}

	/**
	 * Fetches categories off the main thread and passes the response to updateHandler rather than
	 * returning it, so the UI work happens in handleMessage.
	 */
	class GetCategoriesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			AskService service = new AskService();
			ApiListResponse<Category> resultData = service.getCategories();
			Message msg = new Message();
			msg.obj = resultData;
			msg.what = UPDATE_INFO;
			updateHandler.sendMessage(msg);
			return null;
		}

	}

}
