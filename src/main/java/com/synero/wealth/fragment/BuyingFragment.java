/*
 * Drives a simulated stock order screen that works in buy mode or sell mode. A six-character code,
 * typed or picked from the fuzzy-search drop-down, gets a market prefix and is fetched on a
 * background AsyncTask; the text reply is split into fields, wrapped in a BuyOrSaleStock and drawn
 * as a price, a limit-up/limit-down band, and five buy and five sale levels. A Handler loop
 * re-fetches the quote for whatever is in the code field. The quote drawn last is kept as the
 * price field's tag, and the order button reads it back, validates the input and submits a buy or
 * sell task. Both background tasks hand their results to the UI thread through updateHandler
 * messages.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.adapter.StockDropDownAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.BuyOrSaleStock;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.model.StockBaseInfo;
import com.synero.wealth.model.StockInfo;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the price step buttons, the quarter/half/all quantity buttons and
 * the order button, all routed through onClick.
 */
public class BuyingFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity cached in onCreate. initView and every later UI step read it, so it has to be
     * set before onCreateView, which the fragment lifecycle order provides.
     */
    private Activity mActivity;

    /**
     * One drop-down of fuzzy code matches, anchored under the code field and created in initView;
     * showStockDropDown refills and re-sizes it on each search.
     */
    private ListPopupWindow mPopupWindow;

    private StockDropDownAdapter mDropDownAdapter;    //股票代码模糊Adapter

    private EditText etStock;

    private EditText etDelegatePrice;

    private EditText  etDelegateNum;

    private TextView tvStockNameCode;

    private TextView tvCurrentPrice;

    private TextView tvLimitDown;

    private TextView tvLimitUp;

    private TextView tvAvail;

    private TextView tvMaxBuyNum;

    private TextView tvHoldNum;

    private TextView tvSellQuantity;

    private Button btnSubtract;

    private Button btnPlus;

    private Button btnMarket;

    /**
     * Five buy levels, where index 0 is level 1; filled from the quote and coloured by
     * initStockView, as are the matching quantity array below.
     */
    private TextView[] mBuyPrice=new TextView[5];

    private TextView[] mBuyNum=new TextView[5];

    /**
     * Five sale levels with the same indexing as the buy arrays.
     */
    private TextView[] mSalePrice=new TextView[5];

    private TextView[] mSaleNum=new TextView[5];

    private SimulateStockInfo simulateStockInfo;  //模拟炒股信息

    /**
     * Held position read from the activity extras in sell mode; its sellable count bounds
     * getMaxiNum there.
     */
    private SimulateStockPosition simulateStockPosition;

    /**
     * true means buy mode and false means sell mode. It is set by fromHome and read by every
     * branch that differs between buying and selling, including which service call the order task
     * makes.
     */
    private boolean isFromHome=true;  //买卖股票标识符

    /**
     * Current price of the quote drawn last, as text. getMaxiNum and updateTitleView parse it, and
     * initStockData sets it to "0.0" so the buy maximum becomes 0.
     */
    private String salePrice="";

    /**
     * Placeholder shown as the stock name when no quote is loaded; read from resources in
     * initView.
     */
    private String defaultStockInfoLabel;

    public BuyingFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root attributes are not resolved against the
        // container; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_buying, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The refresh loop that initView started ends with the view.
        mHandler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * Stores the account snapshot and, if it is present, shows its available funds with two
     * decimals in Locale.US, which is the form updateTitleView later parses back with
     * Double.parseDouble. It writes to tvAvail, so it must run after onCreateView.
     */
    public void setSimulateStockInfo(SimulateStockInfo simulateStockInfo) {
        this.simulateStockInfo = simulateStockInfo;
        if(simulateStockInfo!=null){
            tvAvail.setText(String.format(Locale.US, "%.2f",simulateStockInfo.getAvailablelAsset()));
        }
    }

    /**
     * Switches the screen to buy or sell mode and seeds the code field from the activity's intent
     * extras. It needs the views bound in initView and also looks up views in the activity itself,
     * so it must run after the fragment's view is attached. Sell mode reads a
     * SimulateStockPosition under "currentPosition"; buy mode reads a "stockCode" string that
     * defaults to empty.
     */
    public void fromHome(boolean isFromHome){
        this.isFromHome=isFromHome;
        //页面跳转参数
        Bundle extras = mActivity.getIntent().getExtras();
        //改变布局
        if(!isFromHome){
            mActivity.findViewById(R.id.ll_buy).setVisibility(View.GONE);
            mActivity.findViewById(R.id.rl_sell).setVisibility(View.VISIBLE);
            mActivity.findViewById(R.id.btn_buy).setBackgroundResource(R.drawable.selector_green_round);
            ((TextView)mActivity.findViewById(R.id.btn_buy)).setText(getString(R.string.label_sale));
            btnMarket.setBackgroundResource(R.drawable.selector_green_round);
            btnMarket.setTextColor(mActivity.getResources().getColor(R.color.white));
            btnMarket.setText(getString(R.string.label_market_sale));
            if(extras!=null) {
                simulateStockPosition = (SimulateStockPosition) extras.getSerializable("currentPosition");
                if (simulateStockPosition != null) {
                    String stockCode = simulateStockPosition.getStockCode();
                    etStock.setText(stockCode);
                    tvHoldNum.setText(String.valueOf(simulateStockPosition.getStockHoldNum()));
                    tvSellQuantity.setText(String.valueOf(simulateStockPosition.getStockHoldSellNum()));
                    etStock.clearFocus();
                    etDelegateNum.requestFocus();
                    // The setText above has already run the text watcher, which queries on its own
                    // when the code has six characters; this call queries for any length.
                    queryStockInfo(stockCode);
                }
            }
        }else{
            String stockCode=extras.getString("stockCode","");
            etStock.setText(stockCode);
            etStock.clearFocus();
            etDelegateNum.requestFocus();
            // Runs even when the extra was absent and the code is empty, in which case only the
            // "sz" prefix is sent.
            queryStockInfo(stockCode);
        }
    }


    /**
     * Binds every view, wires the text watcher and click handlers, builds the drop-down and starts
     * the refresh loop. It runs on each view creation; funds are shown here only if
     * setSimulateStockInfo was called earlier.
     */
    private void initView(View rootView){
        defaultStockInfoLabel=mActivity.getString(R.string.label_stock_name_code);
        tvAvail = (TextView) rootView.findViewById(R.id.tv_avail);
        tvMaxBuyNum = (TextView) rootView.findViewById(R.id.tv_max_buy_num);
        tvHoldNum = (TextView) rootView.findViewById(R.id.tv_hold_num);
        tvSellQuantity = (TextView) rootView.findViewById(R.id.tv_sell_quantity);
        btnMarket=(Button)rootView.findViewById(R.id.btn_market_buy);
        if(simulateStockInfo!=null){
           tvAvail.setText(ActivityUtils.formatMoney(mActivity,simulateStockInfo.getAvailablelAsset()));
        }
        etStock=(EditText)rootView.findViewById(R.id.et_stock);
        etStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works from the code length after each edit. From 1 to 5 characters it shows
                // fuzzy matches. At exactly 6 it closes the list, moves focus to the quantity
                // field and fetches the quote. At 0 or more than 6 it only closes the list. Calls
                // to setText made in code land here too.
                if(s.length()>0&&s.length()<6){
                    showStockDropDown(s.toString());
                }else if(s.length()==6){
                    if(mPopupWindow!=null){
                        mPopupWindow.dismiss();
                    }
                    etStock.clearFocus();
                    etDelegateNum.requestFocus();
                    queryStockInfo(s.toString());
                }else{
                    if(mPopupWindow!=null){
                        mPopupWindow.dismiss();
                    }
                }

            }
        });
        //委托价格
        etDelegatePrice=(EditText)rootView.findViewById(R.id.et_delegate_price);
        etDelegateNum=(EditText)rootView.findViewById(R.id.et_delegate_number);
        tvStockNameCode=(TextView)rootView.findViewById(R.id.tv_stock_name_code);
        tvCurrentPrice=(TextView)rootView.findViewById(R.id.tv_current_price);
        tvLimitDown=(TextView)rootView.findViewById(R.id.tv_limit_down);
        tvLimitUp=(TextView)rootView.findViewById(R.id.tv_limit_up);
        btnSubtract=(Button)rootView.findViewById(R.id.btn_subtract);
        btnSubtract.setOnClickListener(this);
        btnPlus=(Button)rootView.findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(this);
        btnMarket.setOnClickListener(this);
        rootView.findViewById(R.id.btn_quarter).setOnClickListener(this);
        rootView.findViewById(R.id.btn_half).setOnClickListener(this);
        rootView.findViewById(R.id.btn_all).setOnClickListener(this);

        mBuyPrice[0]=(TextView)rootView.findViewById(R.id.tv_buy_price1);
        mBuyPrice[1]=(TextView)rootView.findViewById(R.id.tv_buy_price2);
        mBuyPrice[2]=(TextView)rootView.findViewById(R.id.tv_buy_price3);
        mBuyPrice[3]=(TextView)rootView.findViewById(R.id.tv_buy_price4);
        mBuyPrice[4]=(TextView)rootView.findViewById(R.id.tv_buy_price5);

        mBuyNum[0]=(TextView)rootView.findViewById(R.id.tv_buy_num1);
        mBuyNum[1]=(TextView)rootView.findViewById(R.id.tv_buy_num2);
        mBuyNum[2]=(TextView)rootView.findViewById(R.id.tv_buy_num3);
        mBuyNum[3]=(TextView)rootView.findViewById(R.id.tv_buy_num4);
        mBuyNum[4]=(TextView)rootView.findViewById(R.id.tv_buy_num5);

        mSalePrice[0]=(TextView)rootView.findViewById(R.id.tv_sale_price1);
        mSalePrice[1]=(TextView)rootView.findViewById(R.id.tv_sale_price2);
        mSalePrice[2]=(TextView)rootView.findViewById(R.id.tv_sale_price3);
        mSalePrice[3]=(TextView)rootView.findViewById(R.id.tv_sale_price4);
        mSalePrice[4]=(TextView)rootView.findViewById(R.id.tv_sale_price5);

        mSaleNum[0]=(TextView)rootView.findViewById(R.id.tv_sale_num1);
        mSaleNum[1]=(TextView)rootView.findViewById(R.id.tv_sale_num2);
        mSaleNum[2]=(TextView)rootView.findViewById(R.id.tv_sale_num3);
        mSaleNum[3]=(TextView)rootView.findViewById(R.id.tv_sale_num4);
        mSaleNum[4]=(TextView)rootView.findViewById(R.id.tv_sale_num5);

        // The same popup is reused for every search.
        mPopupWindow=new ListPopupWindow(mActivity);

        mPopupWindow.setAnchorView(etStock);

        mDropDownAdapter = new StockDropDownAdapter(mActivity,R.layout.layout_dropdown_list_item);
        mPopupWindow.setAdapter(mDropDownAdapter);
        // First tick of the refresh loop comes 6 s from now. With the countdown in the runnable,
        // the first re-fetch happens at about 11 s and then every 6 s.
        mHandler.postDelayed(runnable,6000);
    }

    /**
     * 根据股票代码查询股票信息
     */
    private void queryStockInfo(String query){
        // Builds the prefixed symbol the quote service takes. Codes starting with 6 or 9 get "sh"
        // and all others get "sz", so "600000" becomes "sh600000" and "000001" becomes "sz000001".
        // Each call starts a new GetStockInfo task.
        if(!query.startsWith("6")&&!query.startsWith("9")){
            query="sz"+query;
        }else{
            query="sh"+query;
        }
        new GetStockInfo().execute(query);
    }

    /**
     * 根据股票代码模糊查询相关股票信息
     */
    private void showStockDropDown(String query){
        //查询模拟炒股股票信息
        SimulateStockService service=new SimulateStockService();
        // The service lookup runs synchronously inside the text watcher, so it runs on the UI
        // thread.
        List<StockBaseInfo> mData=service.queryStockByCode(query);
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
        // A null or empty match list resets the whole screen to the no-stock placeholders instead
        // of showing the list.
        if(mData!=null&&mData.size()>0){
            mDropDownAdapter.setData(mData);
            //设置模拟框高度
            int realH=mData.size()*ActivityUtils.dip2px(mActivity,30f);
            int height=ActivityUtils.dip2px(mActivity,120f);
            if(realH<height){
                height=realH;
            }
            mPopupWindow.setHeight(height);
            mPopupWindow.show();
            // The item listener is set after show() because ListPopupWindow only creates its list
            // view when shown; each search replaces it.
            mPopupWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mPopupWindow!=null){
                        mPopupWindow.dismiss();
                    }
                    String stockCode=mDropDownAdapter.getItem(position).getStockCode();
                    // setText re-enters the text watcher, which for a six-character code also
                    // closes the list and queries; the queryStockInfo call below queries once
                    // more.
                    etStock.setText(stockCode);
                    // Re-enables the order and price step buttons that initStockData may have
                    // disabled, and gives the order button the current mode's colours.
                    btnMarket.setEnabled(true);
                    btnPlus.setEnabled(true);
                    btnSubtract.setEnabled(true);
                    btnMarket.setBackgroundResource(!isFromHome?R.drawable.selector_green_round:R.drawable.btn_orange_bg);
                    btnMarket.setTextColor(mActivity.getResources().getColor(R.color.white));
                    btnPlus.setBackgroundResource(R.drawable.selector_light_gray_round);
                    btnSubtract.setBackgroundResource(R.drawable.selector_light_gray_round);
                    etStock.clearFocus();
                    etDelegateNum.requestFocus();
                    queryStockInfo(stockCode);
                }
            });
        }else{
            initStockData();
        }
    }

    /**
     * 初始化股票相关数据
     */
    private void initStockView(BuyOrSaleStock buyOrSaleStock){
        // Skips drawing once the activity is finishing, since replies from background tasks can
        // arrive after that.
        if(mActivity!=null&&mActivity.isFinishing()){
            return;
        }
        if(buyOrSaleStock==null){
            return;
        }
        //股票名称
        if(!TextUtils.isEmpty(buyOrSaleStock.getStockCode())){
            // Shows "Name(code)". The placeholder has an empty code, so only its label is shown.
            tvStockNameCode.setText(new StringBuilder(String.valueOf(buyOrSaleStock.getStockName())).append("(")
                    .append(buyOrSaleStock.getStockCode()).append(")").toString());
        }else{
            tvStockNameCode.setText(buyOrSaleStock.getStockName());
        }

        //股票价格
        if(!TextUtils.isEmpty(buyOrSaleStock.getCurrentPrice())){
            tvCurrentPrice.setText(new StringBuilder(mActivity.getString(R.string.label_price)).append(": ")
                    .append(buyOrSaleStock.getCurrentPrice()));
            // The current price also becomes salePrice, so the maximum below is computed from this
            // quote. It is then copied into the editable price field, which overwrites any typed
            // price on every refresh.
            salePrice=buyOrSaleStock.getCurrentPrice();
            int holdNum=getMaxiNum();
            if(holdNum>-1){
                tvMaxBuyNum.setText(String.valueOf(holdNum));
            }
            etDelegatePrice.setText(salePrice);
            etDelegatePrice.setTag(buyOrSaleStock);
        }else{
            // With no current price the tag is cleared, so a later order attempt stops at the
            // suspended-stock check in onClick.
            tvCurrentPrice.setText("");
            etDelegatePrice.setText("");
            etDelegatePrice.setTag(null);
        }
        if(!TextUtils.isEmpty(buyOrSaleStock.getClosingPrice())){
            String closingPriceTxt=buyOrSaleStock.getClosingPrice();
            double closingPrice=Double.parseDouble(closingPriceTxt);
            // Limits are the previous close plus and minus 10%, rounded half up to cents. A close
            // of 10.00 gives 11.00 and 9.00; the rounding also removes the binary error that
            // BigDecimal(double) carries from 10.00*1.1.
            double limitUp=closingPrice*1.1;
            double limitDown=closingPrice*0.9;
            BigDecimal limitUpDecimal=new BigDecimal(limitUp).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal limitDownDecimal=new BigDecimal(limitDown).setScale(2, BigDecimal.ROUND_HALF_UP);
            tvLimitDown.setText(new StringBuilder(mActivity.getString(R.string.label_limit_down))
                    .append(" ").append(limitDownDecimal.toString()));
            tvLimitUp.setText(new StringBuilder(mActivity.getString(R.string.label_limit_up))
                    .append(" ").append(limitUpDecimal.toString()));
        }else{
            // Without a previous close both limits show "--".
            tvLimitDown.setText(new StringBuilder(mActivity.getString(R.string.label_limit_down)).append("--"));
            tvLimitUp.setText(new StringBuilder(mActivity.getString(R.string.label_limit_up)).append("--"));
        }

        // Black marks placeholder levels.
        int blackColor=mActivity.getResources().getColor(R.color.black);

        //买卖股票
        mBuyPrice[0].setText(buyOrSaleStock.getBuyPrice1());
        mBuyPrice[1].setText(buyOrSaleStock.getBuyPrice2());
        mBuyPrice[2].setText(buyOrSaleStock.getBuyPrice3());
        mBuyPrice[3].setText(buyOrSaleStock.getBuyPrice4());
        mBuyPrice[4].setText(buyOrSaleStock.getBuyPrice5());

        mBuyNum[0].setText(buyOrSaleStock.getBuyNum1());
        mBuyNum[1].setText(buyOrSaleStock.getBuyNum2());
        mBuyNum[2].setText(buyOrSaleStock.getBuyNum3());
        mBuyNum[3].setText(buyOrSaleStock.getBuyNum4());
        mBuyNum[4].setText(buyOrSaleStock.getBuyNum5());

        mSalePrice[0].setText(buyOrSaleStock.getSalePrice1());
        mSalePrice[1].setText(buyOrSaleStock.getSalePrice2());
        mSalePrice[2].setText(buyOrSaleStock.getSalePrice3());
        mSalePrice[3].setText(buyOrSaleStock.getSalePrice4());
        mSalePrice[4].setText(buyOrSaleStock.getSalePrice5());

        mSaleNum[0].setText(buyOrSaleStock.getSaleNum1());
        mSaleNum[1].setText(buyOrSaleStock.getSaleNum2());
        mSaleNum[2].setText(buyOrSaleStock.getSaleNum3());
        mSaleNum[3].setText(buyOrSaleStock.getSaleNum4());
        mSaleNum[4].setText(buyOrSaleStock.getSaleNum5());

        int redColor=mActivity.getResources().getColor(R.color.red);
        int greenColor=mActivity.getResources().getColor(R.color.green);
        // Buy levels are set green and sale levels red first; the checks below then turn any "-"
        // placeholder black, so this colouring has to come before them.
        mBuyPrice[0].setTextColor(greenColor);
        mBuyPrice[1].setTextColor(greenColor);
        mBuyPrice[2].setTextColor(greenColor);
        mBuyPrice[3].setTextColor(greenColor);
        mBuyPrice[4].setTextColor(greenColor);

        mBuyNum[0].setTextColor(greenColor);
        mBuyNum[1].setTextColor(greenColor);
        mBuyNum[2].setTextColor(greenColor);
        mBuyNum[3].setTextColor(greenColor);
        mBuyNum[4].setTextColor(greenColor);

        mSalePrice[0].setTextColor(redColor);
        mSalePrice[1].setTextColor(redColor);
        mSalePrice[2].setTextColor(redColor);
        mSalePrice[3].setTextColor(redColor);
        mSalePrice[4].setTextColor(redColor);

        mSaleNum[0].setTextColor(redColor);
        mSaleNum[1].setTextColor(redColor);
        mSaleNum[2].setTextColor(redColor);
        mSaleNum[3].setTextColor(redColor);
        mSaleNum[4].setTextColor(redColor);

        // Only a level whose text is exactly "-" turns black. bindStockInfo always produces
        // numeric text, so parsed quotes keep the colours set above.
        if(buyOrSaleStock.getSalePrice1().equalsIgnoreCase("-")){
            mSalePrice[0].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSalePrice2().equalsIgnoreCase("-")){
            mSalePrice[1].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSalePrice3().equalsIgnoreCase("-")){
            mSalePrice[2].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSalePrice4().equalsIgnoreCase("-")){
            mSalePrice[3].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSalePrice5().equalsIgnoreCase("-")){
            mSalePrice[4].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSaleNum1().equalsIgnoreCase("-")){
            mSaleNum[0].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSaleNum2().equalsIgnoreCase("-")){
            mSaleNum[1].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSaleNum3().equalsIgnoreCase("-")){
            mSaleNum[2].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSaleNum4().equalsIgnoreCase("-")){
            mSaleNum[3].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getSaleNum5().equalsIgnoreCase("-")){
            mSaleNum[4].setTextColor(blackColor);
        }

        if(buyOrSaleStock.getBuyPrice1().equalsIgnoreCase("-")){
            mBuyPrice[0].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyPrice2().equalsIgnoreCase("-")){
            mBuyPrice[1].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyPrice3().equalsIgnoreCase("-")){
            mBuyPrice[2].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyPrice4().equalsIgnoreCase("-")){
            mBuyPrice[3].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyPrice5().equalsIgnoreCase("-")){
            mBuyPrice[4].setTextColor(blackColor);
        }

        if(buyOrSaleStock.getBuyNum1().equalsIgnoreCase("-")){
            mBuyNum[0].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyNum2().equalsIgnoreCase("-")){
            mBuyNum[1].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyNum3().equalsIgnoreCase("-")){
            mBuyNum[2].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyNum4().equalsIgnoreCase("-")){
            mBuyNum[3].setTextColor(blackColor);
        }
        if(buyOrSaleStock.getBuyNum5().equalsIgnoreCase("-")){
            mBuyNum[4].setTextColor(blackColor);
        }
    }

    /**
     * 获取最大可购买数量或者卖出数量
     */
    private int getMaxiNum(){
        int holdNum=0;
        //买入最大交易额
        if(!isFromHome){
            if(simulateStockPosition!=null){
                //最大卖出数量
                holdNum=simulateStockPosition.getStockHoldSellNum()/100*100;
            }
        }else{
            if(!TextUtils.isEmpty(salePrice)&&simulateStockInfo!=null){
                double sale=Double.parseDouble(salePrice);
                if(sale>0){
                    //最大购买数量=可用余额/(1.006*价格)
                    holdNum=(int)(simulateStockInfo.getAvailablelAsset()/(1.006*sale))/100*100;
                }
            }
        }
        return holdNum;
    }

    @Override
    public void onClick(View v) {
        // The price text is normalised before parsing: a lone "." reads as 0.0, ".5" as 0.5 and
        // "5." as 5.0. An empty field leaves the price at 0.
        String priceTxt=etDelegatePrice.getEditableText().toString();
        double price=0;
        if(!TextUtils.isEmpty(priceTxt)){
            if(priceTxt.length()==1&&priceTxt.equalsIgnoreCase(".")){
                priceTxt="0.0";
            }else if(priceTxt.length()>1&&priceTxt.startsWith(".")){
                priceTxt="0"+priceTxt;
            }else if(priceTxt.length()>1&&priceTxt.endsWith(".")){
                priceTxt=priceTxt+"0";
            }
            price=Double.parseDouble(priceTxt);
        }
        // Computed on every click, though only the quarter, half and all buttons use it.
        int maxNum=getMaxiNum();
        switch (v.getId()){
            case R.id.btn_subtract:
                // Steps down one cent only while the price is above 0.01, so this button never
                // takes the field to zero or below. For example, 0.02 becomes 0.01, and 0.01 stays
                // as it is.
                if(price>0.01){
                    price=price-0.01;
                    BigDecimal newPrice=new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                    etDelegatePrice.setText(newPrice.toString());
                }
                break;
            case R.id.btn_plus:
                price=price+0.01;
                // Rounding half up to two decimals hides the binary drift, so 9.99 plus 0.01 shows
                // as "10.00".
                BigDecimal newPrice=new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                etDelegatePrice.setText(newPrice.toString());
                break;
            case R.id.btn_quarter:
                // A quarter or half of the maximum is floored to whole lots again: a maximum of
                // 900 gives 200 and 400. A result of 0 leaves the quantity field unchanged.
                int delegateNum=(maxNum/4)/100*100;
                if(delegateNum>0){
                    etDelegateNum.setText(String.valueOf(delegateNum));
                }
                break;
            case R.id.btn_half:
                delegateNum=(maxNum/2)/100*100;
                if(delegateNum>0){
                    etDelegateNum.setText(String.valueOf(delegateNum));
                }
                break;
            case R.id.btn_all:
                // maxNum is already a multiple of 100 because getMaxiNum floors it.
                if(maxNum>0){
                   etDelegateNum.setText(String.valueOf(maxNum));
                }
                break;
            case R.id.btn_market_buy:
                // Checks run in this order and stop at the first failure with a toast. It needs a
                // code and a quantity, the quantity must not be "0" and must be a multiple of 100
                // (150 is refused), and in sell mode the sellable count must not be "0". The quote
                // must be loaded and not all zeros, in buy mode the code must start with 00, 30 or
                // 60, and the price must not sit at the mode's limit.
                String code=etStock.getEditableText().toString();
                BuyOrSaleStock buyOrSaleStock=(BuyOrSaleStock)etDelegatePrice.getTag();
                String num=etDelegateNum.getEditableText().toString();
                // This is the maximum for the current mode: the max-buy label when buying and the
                // sellable label when selling. Only its value "0" is checked below.
                String max="";
                if(isFromHome){
                    max=tvMaxBuyNum.getText().toString();
                }else{
                    max=tvSellQuantity.getText().toString();
                }
                if(TextUtils.isEmpty(code)){
                    etStock.requestFocus();
                    ToastUtils.showShort(mActivity,R.string.label_input_stock_name_code_message);
                    return;
                }
                if(TextUtils.isEmpty(num)){
                    etDelegateNum.requestFocus();
                    ToastUtils.showShort(mActivity,R.string.label_input_delegate_num_message);
                    return;
                }
                if("0".equalsIgnoreCase(num)){
                    etDelegateNum.requestFocus();
                    ToastUtils.showShort(mActivity,R.string.label_input_delegate_zero_message);
                    return;
                }
                int n=Integer.parseInt(num);
                // The quantity is checked for whole lots only and is not compared with the maximum
                // shown.
                if(n%100!=0){
                    etDelegateNum.requestFocus();
                    ToastUtils.showShort(mActivity,R.string.label_input_delegate_100_message);
                    return;
                }

                if("0".equalsIgnoreCase(max)&&!isFromHome){
                    ToastUtils.showShort(mActivity,R.string.label_hold_num_not_enough);
                    return;
                }
                boolean notBuy=false;
                // A quote whose current price and all five buy prices are "0.00" counts as not
                // trading. bindStockInfo writes "0.00" for empty price fields, which is how such
                // quotes arise.
                if(buyOrSaleStock!=null&&"0.00".equalsIgnoreCase(buyOrSaleStock.getCurrentPrice())
                        &&"0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice1())
                        &&"0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice2())
                        &&"0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice3())
                        &&"0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice4())
                        &&"0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice5())){
                    notBuy=true;
                }
                if(buyOrSaleStock==null||buyOrSaleStock.getCurrentPrice()==null||notBuy){
                    ToastUtils.showShort(mActivity,R.string.label_input_stock_suspended_message);
                    return;
                }
                //判断股票是否可以购买
                if(isFromHome&&!(code.startsWith("00")||code.startsWith("30")||code.startsWith("60"))){
                    ToastUtils.showShort(mActivity,R.string.label_can_buy_stock_message);
                    return;
                }

                // Uses the same 10% rule as initStockView. The comparison is on text, so a limit
                // of "11.00" must equal the current price string exactly, which bindStockInfo
                // formats with two decimals.
                double closingPrice=Double.parseDouble(buyOrSaleStock.getClosingPrice());
                double limitUp=closingPrice*1.1;
                double limitDown=closingPrice*0.9;
                BigDecimal limitUpDecimal=new BigDecimal(limitUp).setScale(2, BigDecimal.ROUND_HALF_UP);
                BigDecimal limitDownDecimal=new BigDecimal(limitDown).setScale(2, BigDecimal.ROUND_HALF_UP);
                if(isFromHome&&buyOrSaleStock.getCurrentPrice().equalsIgnoreCase(limitUpDecimal.toString())){
                    ToastUtils.showShort(mActivity,R.string.label_limit_up_not_allow_buy);
                    return;
                }else if(!isFromHome&&buyOrSaleStock.getCurrentPrice().equalsIgnoreCase(limitDownDecimal.toString())){
                    ToastUtils.showShort(mActivity,R.string.label_limit_down_not_allow_sale);
                    return;
                }

                // The order carries the quote's current price, not the value in the price field,
                // and it is stamped with the device time.
                StockInfo stockInfo=new StockInfo();
                stockInfo.setStockCode(code);
                stockInfo.setStockNum(Integer.parseInt(num));
                stockInfo.setStockPrice(Double.parseDouble(buyOrSaleStock.getCurrentPrice()));
                stockInfo.setDealDateTime(ActivityUtils.formatDateTime(new Date()));
                stockInfo.setDealIsDelegate(true);
                new BuyOrSaleStockTask().execute(stockInfo);
                break;
            default:break;
        }


    }

    /**
     * 股票数量转化
     */
    private String convertNum(String num){
        // Converts a share count to lots of 100, rounded half up: "12345" gives "123" and "150"
        // gives "2".
        double buyNum=Double.parseDouble(num)/100;
        BigDecimal bigDecimal=new BigDecimal(buyNum).setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 异步获取股票信息，如果搜索不到股票信息
     *  初始化股票信息
     */
    private void initStockData(){
        // Resets the screen to its no-stock state. It disables and greys the order and price step
        // buttons, clears the quantity, and zeroes the held and max labels and salePrice. It then
        // draws a placeholder quote with empty prices and "-" levels through initStockView, which
        // also clears the price field and its tag.
        btnMarket.setEnabled(false);
        btnPlus.setEnabled(false);
        btnSubtract.setEnabled(false);
        btnMarket.setBackgroundResource(R.drawable.btn_gray_round);
        btnMarket.setTextColor(mActivity.getResources().getColor(R.color.gray_line));
        btnPlus.setBackgroundResource(R.drawable.btn_gray_round);
        btnSubtract.setBackgroundResource(R.drawable.btn_gray_round);
        etDelegateNum.setText("");
        // This value is not positive, so getMaxiNum's buy branch returns 0 until the next quote.
        salePrice="0.0";
        tvHoldNum.setText("0");
        tvMaxBuyNum.setText("0");
        BuyOrSaleStock buyOrSaleStock=new BuyOrSaleStock();
        //股票名称
        buyOrSaleStock.setStockCode("");
        buyOrSaleStock.setStockName(defaultStockInfoLabel);
        buyOrSaleStock.setClosingPrice("");
        buyOrSaleStock.setCurrentPrice("");

        //买卖股数
        buyOrSaleStock.setBuyNum1("-");
        buyOrSaleStock.setBuyPrice1("-");

        buyOrSaleStock.setBuyNum2("-");
        buyOrSaleStock.setBuyPrice2("-");

        buyOrSaleStock.setBuyNum3("-");
        buyOrSaleStock.setBuyPrice3("-");

        buyOrSaleStock.setBuyNum4("-");
        buyOrSaleStock.setBuyPrice4("-");

        buyOrSaleStock.setBuyNum5("-");
        buyOrSaleStock.setBuyPrice5("-");

        buyOrSaleStock.setSaleNum1("-");
        buyOrSaleStock.setSalePrice1("-");

        buyOrSaleStock.setSaleNum2("-");
        buyOrSaleStock.setSalePrice2("-");

        buyOrSaleStock.setSaleNum3("-");
        buyOrSaleStock.setSalePrice3("-");

        buyOrSaleStock.setSaleNum4("-");
        buyOrSaleStock.setSalePrice4("-");

        buyOrSaleStock.setSaleNum5("-");
        buyOrSaleStock.setSalePrice5("-");
        initStockView(buyOrSaleStock);
    }


    /**
     * Turns the split quote fields into a BuyOrSaleStock. Index 0 is used as the name, 2 as the
     * previous close and 3 as the current price. Indexes 10 to 19 and 20 to 29 are read as
     * alternating volume and price pairs for the five buy and five sale levels. Empty prices
     * become "0.00", other prices are formatted to two decimals ("10.5" becomes "10.50"), and
     * volumes go through convertNum.
     */
    private void bindStockInfo(String[] stockInfos){
        // Only the order button is re-enabled here; the price step buttons keep whatever state
        // they had.
        btnMarket.setEnabled(true);
        btnMarket.setBackgroundResource(!isFromHome?R.drawable.selector_green_round:R.drawable.btn_orange_bg);
        btnMarket.setTextColor(mActivity.getResources().getColor(R.color.white));
        BuyOrSaleStock buyOrSaleStock=new BuyOrSaleStock();
        //股票名称
        buyOrSaleStock.setStockCode(etStock.getEditableText().toString());
        buyOrSaleStock.setStockName(stockInfos[0]);
        //昨日收盘价
        buyOrSaleStock.setClosingPrice(stockInfos[2]);
        //当前股票价格
        buyOrSaleStock.setCurrentPrice(TextUtils.isEmpty(stockInfos[3])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[3])));

        //买卖股数
        buyOrSaleStock.setBuyNum1(convertNum(stockInfos[10]));
        buyOrSaleStock.setBuyPrice1(TextUtils.isEmpty(stockInfos[11])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[11])));

        buyOrSaleStock.setBuyNum2(convertNum(stockInfos[12]));
        buyOrSaleStock.setBuyPrice2(TextUtils.isEmpty(stockInfos[13])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[13])));

        buyOrSaleStock.setBuyNum3(convertNum(stockInfos[14]));
        buyOrSaleStock.setBuyPrice3(TextUtils.isEmpty(stockInfos[15])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[15])));

        buyOrSaleStock.setBuyNum4(convertNum(stockInfos[16]));
        buyOrSaleStock.setBuyPrice4(TextUtils.isEmpty(stockInfos[17])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[17])));

        buyOrSaleStock.setBuyNum5(convertNum(stockInfos[18]));
        buyOrSaleStock.setBuyPrice5(TextUtils.isEmpty(stockInfos[19])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[19])));

        buyOrSaleStock.setSaleNum1(convertNum(stockInfos[20]));
        buyOrSaleStock.setSalePrice1(TextUtils.isEmpty(stockInfos[21])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[21])));

        buyOrSaleStock.setSaleNum2(convertNum(stockInfos[22]));
        buyOrSaleStock.setSalePrice2(TextUtils.isEmpty(stockInfos[23])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[23])));

        buyOrSaleStock.setSaleNum3(convertNum(stockInfos[24]));
        buyOrSaleStock.setSalePrice3(TextUtils.isEmpty(stockInfos[25])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[25])));

        buyOrSaleStock.setSaleNum4(convertNum(stockInfos[26]));
        buyOrSaleStock.setSalePrice4(TextUtils.isEmpty(stockInfos[27])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[27])));

        buyOrSaleStock.setSaleNum5(convertNum(stockInfos[28]));
        buyOrSaleStock.setSalePrice5(TextUtils.isEmpty(stockInfos[29])?"0.00":
                String.format(Locale.US, "%.2f",Double.parseDouble(stockInfos[29])));
        initStockView(buyOrSaleStock);
    }

    /**
     * 解析新浪股票API
     */
    private void convertSinaAPIData(String result){
        // Takes the text after the first "=", drops its first and last characters, splits it on
        // commas, and binds it only when there are more than 31 fields. A reply without "=" resets
        // the screen. A reply with "=" but 31 fields or fewer leaves the current display as it is.
        String[] original=result.split("=");
        if(original.length>1){
            String[] stockInfos=original[1].substring(1,original[1].length()-1).split(",");
            if(stockInfos.length>31){
                bindStockInfo(stockInfos);
            }
        }else{
            initStockData();
        }
    }

    public void hideSoftInput(){
        // Hides the keyboard for the window that holds the code field, so the view must be
        // attached.
        InputMethodManager imm = (InputMethodManager)mActivity. getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etStock.getWindowToken(), 0);
    }

    /**
     * Uses the looper of the thread that constructs the fragment. It runs the refresh loop and is
     * cleared in onDestroyView.
     */
    Handler mHandler = new Handler();

    /**
     * Ticks left until the next re-fetch. The runnable counts it down once per second and resets
     * it to 6 when it reaches zero.
     */
    int cutDownCount = 6;

    /**
     * Loop that reposts itself 1 s after each tick. When the countdown reaches zero it re-queries
     * whatever is in the code field, even a partial code, or resets the screen when the field is
     * empty. initView starts it and onDestroyView stops it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            --cutDownCount;
            if (cutDownCount == 0) {
                cutDownCount = 6;
                String query=etStock.getEditableText().toString();
                if(!TextUtils.isEmpty(query)){
                    queryStockInfo(query);
                }else{
                    initStockData();
                }

            }
            mHandler.postDelayed(this, 1000); // 1s更新一次
        }
    };

    /**
     * 获取股票API
     */
    class GetStockInfo extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            SimulateStockService service=new SimulateStockService();
            String result=service.getStockInfo(params[0]);
            //异步显示点击股票信息
            Message msg=new Message();
            msg.what = UPDATE_STOCK_INFO;
            msg.obj = result;
            updateHandler.sendMessage(msg);
            return "";
        }
    }
    /**
     * Message codes for updateHandler: one for quote text and one for an order result.
     */
    private final int UPDATE_STOCK_INFO = 100;

    private final int UPDATE_SALE_BUY_STOCK=101;

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STOCK_INFO:
                    String result=(String)msg.obj;
                    // A null or empty reply is ignored, so the screen keeps its last quote.
                    if(!TextUtils.isEmpty(result)){
                        convertSinaAPIData(result);
                    }
                    break;
                case UPDATE_SALE_BUY_STOCK:
                    ApiResponse<ResponseResult> response=(ApiResponse<ResponseResult>)msg.obj;
                    if(response!=null){
                        // Status "200" updates the labels and shows the success text, and "500"
                        // shows the server's message. Any other status shows nothing, and a null
                        // reply shows the failure text.
                        if("200".equalsIgnoreCase(response.getStatus())){
                            updateTitleView();
                            ToastUtils.showShort(mActivity,isFromHome?R.string.label_buy_success_message:R.string.label_sale_success_message);
                        }else if("500".equalsIgnoreCase(response.getStatus())){
                            ToastUtils.showShort(mActivity,response.getMessage());
                        }
                    }else{
                        ToastUtils.showShort(mActivity,isFromHome?R.string.label_buy_failed_message:R.string.label_sale_failed_message);
                    }
                    // Whatever the outcome, the order button is disabled. bindStockInfo enables it
                    // again on the next parsed quote, such as one from the refresh loop.
                    btnMarket.setEnabled(false);
                    btnMarket.setBackgroundResource(R.drawable.btn_gray_round);
                    btnMarket.setTextColor(mActivity.getResources().getColor(R.color.gray_line));
                    break;
            }
        }

    };

    /**
     * 更新买卖股票数据
     */
    class BuyOrSaleStockTask extends AsyncTask<StockInfo,Void,ApiResponse<ResponseResult>>{

        @Override
        protected ApiResponse<ResponseResult> doInBackground(StockInfo... params) {
            ApiResponse<ResponseResult> apiResponse;
            if(isFromHome){
                apiResponse=new SimulateStockService().buyStock(params[0]);
            }else{
                apiResponse=new SimulateStockService().sellStock(params[0]);
            }
            Message msg=new Message();
            msg.what = UPDATE_SALE_BUY_STOCK;
            msg.obj = apiResponse;
            updateHandler.sendMessage(msg);
            return apiResponse;
        }
    }

    /**
     * 更新标题栏
     */
    private void updateTitleView(){
        if(mActivity!=null&&mActivity.isFinishing()){
            return;
        }
        String delegateNumStr=etDelegateNum.getEditableText().toString();
        int delegateNum=0;
        if(!TextUtils.isEmpty(delegateNumStr)){
            delegateNum=Integer.parseInt(delegateNumStr);
        }
        if(!isFromHome){
            String holdNum=tvSellQuantity.getText().toString();
            if(!TextUtils.isEmpty(holdNum)){
                // The sellable label is updated while the remainder is 0 or more; an order above
                // the sellable number leaves the old number shown.
                if(Integer.parseInt(holdNum)-delegateNum>=0){
                   int sellHoldNum=Integer.parseInt(holdNum)-delegateNum;
                   tvSellQuantity.setText(String.valueOf(sellHoldNum));
                }
            }
        }else{
            String holdNum=tvMaxBuyNum.getText().toString();
            String availNum=tvAvail.getText().toString();
            if(!TextUtils.isEmpty(salePrice)&&!TextUtils.isEmpty(holdNum)&&!TextUtils.isEmpty(availNum)){
                double sale=Double.parseDouble(salePrice);
                double avail=Double.parseDouble(availNum)-delegateNum*sale;
                int maxBuyNum=Integer.parseInt(holdNum)-delegateNum;
                tvMaxBuyNum.setText(String.valueOf(maxBuyNum));
                tvAvail.setText(String.format(Locale.US, "%.2f",avail));
            }
            // Clearing the code runs the text watcher with an empty value, which only closes the
            // drop-down. initStockData then sets the max label back to 0, replacing the value just
            // written.
            etStock.setText("");
            etDelegatePrice.setText("");
            initStockData();
        }

    }
}
