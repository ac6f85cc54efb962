/*
 * Fills an agent profile screen from an AgentDetail: company text, counts, the core adviser's
 * avatar, name and experience, and a list of skilled fields whose comma-separated sub-items are
 * packed into rows. An agent passed to the constructor is bound once inintView has found the
 * views. setAdviser binds immediately. Binding the skilled fields also records each field's parent
 * id and name in two parallel arrays, which callers read through getCategoryIds and
 * getCategoryNames.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.SkilledField;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.mobile.ui.view.CircleImageView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AgentInfoFragment extends Fragment {
	private Activity mActivity;
	private TextView tvDescription;
	private TextView tvProdNum;
	private TextView tvScale;
	private TextView tvAnswerCount;
	private TextView tvViews;
	private CircleImageView ivAdviserAvatar;
	private TextView tvAdviserName;
	private TextView tvAdviserExp;
	private LinearLayout llSkillfeildContainer;
	/**
	 * Parallel arrays in which index i describes the same skilled field. Both stay null until a
	 * non-empty field list is bound and are replaced whole on each later bind.
	 */
	private int[] categoryIds = null;
	private String[] categoryNames = null;

	private AgentDetail agent;
	public AgentInfoFragment() {
		super();
	}
	public AgentInfoFragment(AgentDetail agent) {
		super();
		this.agent = agent;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_agent_info, null);
		inintView(rootView);
		return rootView;
	}
	/**
	 * bindData writes to the views assigned in inintView, so this relies on onCreateView having
	 * already run.
	 */
	public void setAdviser(AgentDetail agent) {
		this.agent = agent;
		bindData();
	}
	/**
	 * 初始化视图
	 */
	private void inintView(View rootView) {
		tvDescription = (TextView) rootView
				.findViewById(R.id.tv_description);
		llSkillfeildContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_skillfeild_container);
		tvProdNum = (TextView) rootView.findViewById(R.id.tv_prod_num);
		tvScale = (TextView) rootView.findViewById(R.id.tv_scale);
		tvAnswerCount = (TextView) rootView.findViewById(R.id.tv_answer_count);
		tvViews = (TextView) rootView.findViewById(R.id.tv_views);
		ivAdviserAvatar = (CircleImageView) rootView
				.findViewById(R.id.iv_adviser_avatar);
		tvAdviserName = (TextView) rootView.findViewById(R.id.tv_adviser_name);
		tvAdviserExp = (TextView) rootView.findViewById(R.id.tv_adviser_exp);
		bindData();
	}
	public int[] getCategoryIds() {
		return categoryIds;
	}

	public String[] getCategoryNames() {
		return categoryNames;
	}
	/**
	 * 填充数据
	 */
	private void bindData() {
		// A null agent leaves every view as it was inflated.
		if(agent != null) {
			tvDescription.setText(agent.getCompanyIntroduce());
			tvProdNum.setText(String.valueOf(agent.getManageProductCount()));
			tvScale.setText(agent.getManageAsset());
			tvAnswerCount.setText(String.valueOf(agent.getAskCount()));
			tvViews.setText(String.valueOf(agent.getIdeaCount()));

			if (agent.getCoreAdviser() != null) {
				ivAdviserAvatar.setVisibility(View.VISIBLE);
				// The avatar is fetched only for a positive image id. Otherwise the view stays
				// visible with whatever image it already shows.
				if (agent.getCoreAdviser().getImgId() > 0) {
					SyneroWealthApp.bitmapUtils.display(ivAdviserAvatar,
							"https://api.example/files/"
									+ agent.getCoreAdviser().getImgId(),
							new BitmapLoadCallBack<View>() {

								@Override
								public void onLoadCompleted(View container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									ivAdviserAvatar.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {
									// A failed load shows the default adviser drawable in place of
									// the requested image.
									ivAdviserAvatar
											.setImageResource(R.drawable.ic_adviser_default);
								}
							});

				}
				tvAdviserName.setText(agent.getCoreAdviser().getRealName());
				// The experience line is the raw stockLife value followed by the localized label;
				// no separator is added here.
				tvAdviserExp.setText(agent.getCoreAdviser().getStockLife() + getString(R.string.label_adviser_exp));
			} else {
				// Without a core adviser only the avatar is hidden. The name and experience views
				// keep their previous text.
				ivAdviserAvatar.setVisibility(View.GONE);
			}

			bindSkillFeild(agent.getSkilledField());
		}
	}

	private void bindSkillFeild(ArrayList<SkilledField> skillFeilds) {
		// A null or empty list returns before anything is cleared, so rows and category arrays
		// from an earlier bind stay in place.
		if (skillFeilds == null || skillFeilds.size() == 0) {
			return;
		}
		// 绑定擅长字段。
		final int size = skillFeilds.size();
		if (skillFeilds != null && skillFeilds.size() > 0) {
			// Rows of an earlier bind are replaced, not added to.
			llSkillfeildContainer.removeAllViews();
			categoryIds = new int[size];
			categoryNames = new String[size];
			for (int i = 0; i < skillFeilds.size(); i++) {
				SkilledField skilledField = skillFeilds.get(i);
				categoryIds[i] = skilledField.getParentId();
				categoryNames[i] = skilledField.getPowerName();

				LinearLayout item = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_skillfeild_list_item, null);
				TextView view = (TextView) item.findViewById(R.id.tv_skillfeild);
				view.setText(skilledField.getPowerName());
				if (!TextUtils.isEmpty(skilledField.getSubitem())) {
					LinearLayout llSubitem = (LinearLayout) item.findViewById(R.id.ll_subitem);
					// split drops trailing empty pieces but keeps spaces, and spaces count toward
					// each piece's length in initSubItemView.
					String[] subitems = skilledField.getSubitem().split(",");
					initSubItemView(subitems, llSubitem);
				}
				llSkillfeildContainer.addView(item);
			}
		}
	}

	/**
	 * 动态创建子数据
	 *
	 * @param subitems
	 * @param contentView
	 */
	@SuppressLint("RtlHardcoded")
	private void initSubItemView(String[] subitems, LinearLayout contentView) {

		// Lays the pieces out left to right in horizontal rows added to contentView. Each piece
		// costs units by its length, and a row is closed once its units reach 3.
		final int size = subitems.length;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		ArrayList<TextView> childBtns = new ArrayList<TextView>();
		int totoalBtns = 0;
		for (int i = 0; i < size; i++) {
			String item = subitems[i];
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final int length = item.length();
			// Length up to 3 gives weight 1 and 1 unit, 4 gives 1.5 and 2, 5 to 8 gives 2 and 3,
			// and 9 or more gives 3 and 4. Example: "ab" then "abcd" close a row at 3 units, while
			// a 9-character piece fills a row alone.
			if (length <= 3) {
				itemParams.weight = 1.0f;
				totoalBtns += 1;
			} else if (length <= 4) {
				itemParams.weight = 1.5f;
				totoalBtns += 2;
			} else if (length <= 8) {
				itemParams.weight = 2.0f;
				totoalBtns += 3;
			} else {
				itemParams.weight = 3.0f;
				totoalBtns += 4;
			}
			// Zero width with a weight makes the row share its width by weight, so a weight-1 and
			// a weight-2 piece get one third and two thirds.
			itemParams.width = 0;
			itemParams.setMargins(5, 5, 5, 5);
			TextView subitem = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.layout_skillfeild_subitem, null);
			subitem.setText(item);
			subitem.setTag(item);
			subitem.setGravity(Gravity.LEFT);
			subitem.setLayoutParams(itemParams);
			childBtns.add(subitem);

			// Checked after adding, so a row can pass 3 units: a 4-character piece (2) followed by
			// a 10-character piece (4) makes a row of 6.
			if (totoalBtns >= 3) {
				LinearLayout horizLL = new LinearLayout(mActivity);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (TextView addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				contentView.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		// Pieces left over when the loop ends, under 3 units in all, form a final shorter row.
		if (!childBtns.isEmpty()) {
			LinearLayout horizLL = new LinearLayout(mActivity);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (TextView addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			contentView.addView(horizLL);
			childBtns.clear();
		}
	}
}
