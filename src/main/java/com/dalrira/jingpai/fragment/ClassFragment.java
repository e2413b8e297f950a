/*
 * Shows a paged list of posts fetched over HTTP, each with a thumbnail, a user avatar, a level
 * badge and icons that explain where the item came from. onCreateView checks connectivity and
 * starts readTask for page 1. readTask builds the adapter and picks a footer, and readTask1
 * reloads page 1 when the RefreshSaituCallback singleton asks for it. When scrolling stops at the
 * load-more footer, scrollTask fetches the next page and appends it. All tasks share strUrl, a URL
 * template whose "PageNum" is replaced per request, the Products list, the page counter i and the
 * two footer views.
 */
package com.dalrira.jingpai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.BaiBaoXActivity;
import com.dalrira.jingpai.ImagePagerActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.VipAboutActivity;
import com.dalrira.jingpai.bean.ClassBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.RefreshSaituCallback;
import com.dalrira.jingpai.util.ViewPagerInterface;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class ClassFragment extends SherlockFragment implements OnClickListener
{
	/**
	 * Written by scrollTask; readTask and readTask1 each declare their own field of the same name,
	 * which hides this one inside them.
	 */
	private String strResult;
	private ListView listView;
	/**
	 * Backs ShinPicAdapter. readTask and readTask1 replace it, and scrollTask appends to it. It is
	 * null when parsing yields null.
	 */
	private LinkedList<ClassBean> Products;
	private List<NameValuePair> params;
	/**
	 * Holds the literal placeholder "PageNum", which each task replaces with a page number just
	 * before sending its request.
	 */
	private String strUrl = "";
	private FinalBitmap fb;
	private SharedPreferences use_info_pre;
	private ShinPicAdapter mMyAdapter;
	/**
	 * loadMoreView is the footer while more pages may follow; doneView replaces it once the list
	 * is finished.
	 */
	private View loadMoreView, doneView;
	private Activity context;
	private AlertDialog dlg;
	/**
	 * The viewer's own role from the "user_msg" preferences, compared against "vip" and "lv" when
	 * a row's title is tapped.
	 */
	private String mvip;

	private RelativeLayout loadLayout;
	private RoundProgressBar bar;
	private ImageView nodataimage;
	private TextView textView;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private RelativeLayout no_network;
	private Button refresh_btn;

	@Override
	public SherlockFragmentActivity getSherlockActivity()
	{
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		context = getActivity();

		View view = inflater.inflate(R.layout.m_class_activity, container, false);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The global base URL is set here before any task runs, because every request URL below is
		// built by prepending it.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://server.example:9080/");

		use_info_pre = context.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		// With an empty default, mvip is non-null when no role is stored, and then neither dialog
		// is offered.
		mvip = use_info_pre.getString("role", "");
		fb = FinalBitmap.create(context);
		// An empty parameter list sent with every request; page and limit travel in the URL
		// instead.
		params = new ArrayList<NameValuePair>();

		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
		textView = (TextView) view.findViewById(R.id.textmark);

		no_network = (RelativeLayout) view.findViewById(R.id.no_network);

		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.twogrid);

		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);

		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);

		/* 连接网络 */
		if (!NetHelper.IsHaveInternet(context))
		{
			// Offline, no task is started: the list and loading layout are hidden and the
			// no-network panel with its refresh button is shown.
			listView.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);

		} else
		{
			/* 开始加载数据 */
			bar.startFirstProgress();
			// Resets the shared page counter so that the first scrollTask, which increments before
			// requesting, asks for page 2.
			this.i = 1;
			strUrl = Constants.JP_URL + "ShowPhotos?act=list&pn=PageNum&limit=5";
			new readTask().execute((Object) null);
		}

		// 实现接口
		RefreshSaituCallback.getInstance().setBack(new RefreshSaituCallback.RefreshSaituInterface()
		{

			@Override
			public void refreshSaituPage()
			{
				// Another screen can trigger this through the singleton. readTask1 is used because
				// it removes the old footers before adding new ones, while readTask would stack a
				// second footer.
				i = 1;
				strUrl = Constants.JP_URL + "ShowPhotos?act=list&pn=PageNum&limit=5";
				new readTask1().execute((Object) null);
			}

		});

		return view;

	}

	@Override
	public void onClick(View v)
	{
		// Only the refresh button is handled here; it retries the initial page-1 load when
		// connectivity is back.
		switch (v.getId())
		{
		case R.id.refresh_btn:

			/* 连接网络 */
			if (!NetHelper.IsHaveInternet(context))
			{
				listView.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT).show();
			} else
			{
				listView.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				strUrl = Constants.JP_URL + "ShowPhotos?act=list&pn=PageNum&limit=5";
				new readTask().execute((Object) null);
			}

			break;
		}
	}

	/* 对话框 参数 falg判断显示哪个对话框 */
	private void ShowDialog(int falg)
	{
		// This local dialog hides the field of the same name. The custom layout is set after
		// show(), because AlertDialog installs its own content when first shown and would
		// overwrite an earlier one.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		// With falg 0 the viewer already has the status, so the button only closes the dialog.
		// With falg 1 the button closes it and opens VipAboutActivity. Other values leave the
		// layout's own texts.
		switch (falg)
		{
		case 0:
			cancel.setText("关闭");
			title.setText("尊贵身份");
			message.setText("您已拥有尊贵身份");
			cancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			});
			break;
		case 1:
			cancel.setText("确认");
			title.setText("拥有尊贵身份");
			message.setText("是否马上拥有尊贵身份?");
			cancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
					Intent intent = new Intent(context, VipAboutActivity.class);
					startActivity(intent);
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the outer Products field on every call instead of keeping a copy, so items appended by
	 * scrollTask appear after notifyDataSetChanged.
	 */
	class ShinPicAdapter extends BaseAdapter
	{

		private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount()
		{
			return Products.size();
		}

		@Override
		public ClassBean getItem(int position)
		{
			return Products.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Captured as final so the click listeners created below refer to this row's bean.
			final ClassBean myProduct = Products.get(position);
			ViewHolder holder;
			// Rows are recycled: a new view is inflated and its children cached in a ViewHolder
			// only once, and later calls reuse that holder through the view's tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.m_class_view, null);
				holder.use_title = (LinearLayout) convertView.findViewById(R.id.use_title);

				holder.product_name = (TextView) convertView.findViewById(R.id.m_name);
				holder.over_datetime = (TextView) convertView.findViewById(R.id.m_time);
				holder.price = (TextView) convertView.findViewById(R.id.m_price);

				holder.my_view = (ImageView) convertView.findViewById(R.id.my_view);
				holder.show_money = (TextView) convertView.findViewById(R.id.m_paidian);

				holder.gainer = (TextView) convertView.findViewById(R.id.m_userName);
				holder.uimage = (ImageView) convertView.findViewById(R.id.m_photo);
				holder.show_remark = (TextView) convertView.findViewById(R.id.m_userContent);

				holder.vip_mark = (ImageView) convertView.findViewById(R.id.vip_mark);
				holder.m_level = (ImageView) convertView.findViewById(R.id.m_level);

				holder.pai = (ImageView) convertView.findViewById(R.id.pai);
				holder.guagua = (ImageView) convertView.findViewById(R.id.guagua);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			/* 是否显示金牌VIP */
			if (myProduct.role.equals("vip"))
			{
				holder.vip_mark.setVisibility(View.VISIBLE);
			} else
			{
				holder.vip_mark.setVisibility(View.GONE);
			}

			/* 是否显示‘拍’或者‘刮’ */
			if (myProduct.issue_type.equals("0"))
			{
				holder.pai.setBackgroundResource(R.drawable.pai_press);
				holder.guagua.setBackgroundResource(R.drawable.guagua_normal);

				holder.pai.setVisibility(View.GONE);
				holder.guagua.setVisibility(View.GONE);

				holder.pai.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						new JDDialog().showTwoAlertDialog(getActivity(), "提示",
								"    此商品为用户竞拍获得的商品而进行的晒图，马上去参加激烈的竞拍吧。", "退出", "立即前往", new InterfaceOffer.TwoAlertDialogInterface()
								{

									@Override
									public void positiveButton()
									{

										// "Go now" hands off to the ViewPagerInterface singleton's
										// registered callback instead of starting an activity.
										ViewPagerInterface.getInstance().getPostion().seleciton();
									}

									@Override
									public void negitiveButton()
									{

									}
								});
					}
				});

				holder.guagua.setOnClickListener(null);

			} else if (myProduct.issue_type.equals("1"))
			{
				holder.pai.setBackgroundResource(R.drawable.pai_normal);
				holder.guagua.setBackgroundResource(R.drawable.guagua_pressl);

				holder.pai.setVisibility(View.GONE);
				holder.guagua.setVisibility(View.VISIBLE);

				holder.pai.setOnClickListener(null);

				holder.guagua.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						new JDDialog().showTwoAlertDialog(getActivity(), "提示",
								"   此商品是用户在刮刮卡中刮中的商品而进行的晒图，好运气正在等着你，还不赶紧去？", "退出", "立即前往", new InterfaceOffer.TwoAlertDialogInterface()
								{

									@Override
									public void positiveButton()
									{
										startActivity(new Intent(getActivity(), BaiBaoXActivity.class));
									}

									@Override
									public void negitiveButton()
									{
									}
								});
					}
				});

			}

			// Acts only when the post's author is "vip": a "vip" viewer gets dialog 0, an "lv"
			// viewer gets dialog 1, and any other viewer role gets nothing.
			holder.use_title.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (myProduct.role.equals("vip"))
					{

						if (mvip.equals("vip"))
						{

							ShowDialog(0);
						} else if (mvip.equals("lv"))
						{
							ShowDialog(1);
						}
					}
				}
			});

			/* 设置用户等级 */
			if (myProduct.role.equals("lv") || myProduct.role.equals("vip"))
			{
				switch (Integer.parseInt(myProduct.level))
				{

				case 1:
					holder.m_level.setImageResource(R.drawable.level_01);
					break;
				case 2:
					holder.m_level.setImageResource(R.drawable.level_02);
					break;
				case 3:
					holder.m_level.setImageResource(R.drawable.level_03);
					break;
				case 4:
					holder.m_level.setImageResource(R.drawable.level_04);
					break;
				case 5:
					holder.m_level.setImageResource(R.drawable.level_05);
					break;
				case 6:
					holder.m_level.setImageResource(R.drawable.level_06);
					break;
				case 7:
					holder.m_level.setImageResource(R.drawable.level_07);
					break;
				case 8:
					holder.m_level.setImageResource(R.drawable.level_08);
					break;
				case 9:
					holder.m_level.setImageResource(R.drawable.level_09);
					break;
				case 10:
					holder.m_level.setImageResource(R.drawable.level_10);
					break;
				case 11:
					holder.m_level.setImageResource(R.drawable.level_11);
					break;
				case 12:
					holder.m_level.setImageResource(R.drawable.level_12);
					break;
				case 13:
					holder.m_level.setImageResource(R.drawable.level_13);
					break;
				case 14:
					holder.m_level.setImageResource(R.drawable.level_14);
					break;
				case 15:
					holder.m_level.setImageResource(R.drawable.level_15);
					break;
				case 16:
					holder.m_level.setImageResource(R.drawable.level_16);
					break;
				default:
					break;

				}
			} else
			{
				// Authors whose role is neither "lv" nor "vip" get an empty badge.
				holder.m_level.setImageBitmap(null);

			}

			// show_image holds image URLs separated by semicolons. For "a.jpg;b.jpg" the thumbnail
			// is a.jpg, and tapping it opens the pager at position 0 with both images.
			final String[] imageStrArray = myProduct.getShow_image().split(";");
			holder.product_name.setText(myProduct.product_name);
			holder.over_datetime.setText("拍中时间:" + myProduct.over_datetime);
			holder.price.setText("成交价格:" + myProduct.buy_price);
			holder.show_money.setText(myProduct.show_money);
			holder.gainer.setText(myProduct.gainer);
			fb.display(holder.uimage, myProduct.uimage);
			// Line breaks are removed from the remark before it is shown.
			holder.show_remark.setText(myProduct.show_remark.replaceAll("\n", ""));
			fb.display(holder.my_view, imageStrArray[0]);

			holder.my_view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("com.dalrira.jingpai.IMAGES", imageStrArray);
					intent.putExtra("com.dalrira.jingpai.IMAGE_POSITION", 0);
					context.startActivity(intent);

				}
			});
			return convertView;
		}

		public class ViewHolder
		{

			public ImageView pai, guagua;
			public TextView product_name, over_datetime, price;
			public ImageView my_view;
			public TextView show_money;
			public TextView gainer;
			public ImageView uimage;
			public TextView show_remark;
			public GridView mGallery;
			public ImageView vip_mark, m_level;
			public LinearLayout use_title;
		}
	}

	/**
	 * Performs the first load. Its local i is always 1, so it fetches page 1 regardless of the
	 * shared counter.
	 */
	public class readTask extends AsyncTask<Object, Void, Void>
	{
		private String strResult;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0)
		{
			int i = 1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			// The request and the parsing run on the background thread; Products is assigned there
			// and read back on the UI thread in onPostExecute.
			strResult = new HttpManager(mystrUrl, context).submitRequest(params);
			Products = new StringGetJson().parseJsonforClass(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

			// A null list means no usable response, and the message then depends on connectivity:
			// online shows "no data", offline shows "weak network". An empty list always shows "no
			// data".
			if (Products == null || Products.size() == 0)
			{

				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);

				if (Products == null)
				{
					if (NetHelper.IsHaveInternet(context))
					{
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					} else
					{

						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");

					}
				} else
				{
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);

				}

			} else
			{

				loadMoreView = context.getLayoutInflater().inflate(R.layout.footer, null);
				doneView = context.getLayoutInflater().inflate(R.layout.done_footer, null);
				mMyAdapter = new ShinPicAdapter();

				// Each page asks for 5 items, so 4 or fewer means the list is complete: the done
				// footer is added and paging is disabled. For example, 5 items get the load-more
				// footer and a scroll listener. The footer is added before setAdapter, which older
				// ListView versions require.
				if (Products.size() <= 4)
				{

					listView.setAdapter(null);
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(null);

				} else
				{
					listView.addFooterView(loadMoreView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(new scrollListener());

				}

				bar.startFinalProgress(loadLayout);
				loadLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Reloads page 1 on request. It keeps the old Products when the fetch yields null.
	 */
	public class readTask1 extends AsyncTask<Object, Void, Void>
	{
		private String strResult;
		private LinkedList<ClassBean> freshProducts;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0)
		{
			int i = 1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			strResult = new HttpManager(mystrUrl, context).submitRequest(params);
			freshProducts = new StringGetJson().parseJsonforClass(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// If the refresh fails, the previous items stay in Products, but the empty-state views
			// below are still shown.
			if (freshProducts != null)
			{
				Products = freshProducts;
			}

			if (freshProducts == null || Products.size() == 0)
			{

				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);

				if (freshProducts == null)
				{
					if (NetHelper.IsHaveInternet(context))
					{
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					} else
					{

						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");

					}
				} else
				{
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);

				}

			} else
			{

				// The adapter is detached and both footers are removed before new ones are added,
				// so repeated refreshes never stack footers; removing a footer that is not
				// attached has no effect.
				listView.setAdapter(null);
				listView.removeFooterView(loadMoreView);
				listView.removeFooterView(doneView);
				loadMoreView = context.getLayoutInflater().inflate(R.layout.footer, null);
				doneView = context.getLayoutInflater().inflate(R.layout.done_footer, null);
				mMyAdapter = new ShinPicAdapter();

				if (Products.size() <= 4)
				{
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(null);
				} else
				{
					listView.addFooterView(loadMoreView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(new scrollListener());
				}

				loadLayout.setVisibility(View.GONE);
			}

		}
	}

	private class scrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// An empty adapter means there is nothing to page through, so the done footer replaces
			// the load-more footer and scroll tracking stops.
			if (mMyAdapter.getCount() == 0)
			{
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// The index of the last visible row. With 5 items, the footer sits at index 5; when
			// rows 2–5 are visible (first 2, count 4), lastItem is 5, which equals getCount().
			lastItem = firstVisibleItem + visibleItemCount - 1;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// A page is requested only once scrolling stops with the footer reached.
			if (lastItem == mMyAdapter.getCount() && scrollState == SCROLL_STATE_IDLE)
			{
				// Starts fetching the next page into the same list.
				new scrollTask().execute((Object) null);
			}

		}

	}

	/**
	 * Written by onScroll and read by onScrollStateChanged.
	 */
	int lastItem = 0;
	private LinkedList<ClassBean> scroll_result;
	/**
	 * The last page requested. It is set to 1 on load or refresh and incremented only by
	 * scrollTask.
	 */
	private int i = 1;

	public class scrollTask extends AsyncTask<Object, Void, Void>
	{

		@Override
		protected Void doInBackground(Object... arg0)
		{
			// Incremented before the URL is built. After the first load i is 1, so this request
			// uses pn=2&limit=5.
			i++;
			String strl = strUrl.replace("PageNum", "" + i);
			strResult = new HttpManager(strl, context).submitRequest(params);
			scroll_result = new StringGetJson().parseJsonforClass(strResult);

			if (scroll_result == null || scroll_result.isEmpty())
			{
				return null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// An empty or null page ends paging: the load-more footer gives way to the done footer
			// and the scroll listener is removed. Otherwise each new bean is appended to Products.
			if (scroll_result == null || scroll_result.isEmpty())
			{
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			} else
			{
				for (ClassBean myProduct : scroll_result)
				{
					Products.add(myProduct);
				}
			}
			// Runs in both branches, so the list redraws whether rows were added or only the
			// footer changed.
			mMyAdapter.notifyDataSetChanged();

		}
	}

}
