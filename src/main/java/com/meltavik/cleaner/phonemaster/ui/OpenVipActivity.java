/*
 * Shows a two-column grid of VIP purchase options. The options come from a fixed JSON string that
 * Gson parses into an UpdateBean. Its gds list is copied into goods and then handed to VipAdapter,
 * which draws each entry with the vip_item layout. onCreate colours the status bar, sets the
 * layout and then calls initViews, which depends on that layout for every findViewById. The back
 * image is the only view wired to onClick, and it closes the screen.
 */
package com.meltavik.cleaner.phonemaster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.jaeger.library.StatusBarUtil;
import com.meltavik.cleaner.phonemaster.R;

import java.util.ArrayList;
import java.util.List;

import adapter.VipAdapter;

import com.google.gson.Gson;

public class OpenVipActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backImageView;
    public RecyclerView vipPriceList;
    public VipAdapter vipAdapter;
    /**
     * Backing list for the adapter, filled once in initViews before the adapter is created.
     */
    public List<Gds> goods = new ArrayList<>();
    /**
     * Parsed as a whole into UpdateBean, but this class reads only its gds array, which holds two
     * goods entries with gid, name and price fields.
     */
    public String vipConfigJson = "{\"ads\":[],\"code\":\"\",\"config\":{\"wxid\":\"YOUR_WECHAT_APP_ID\"},\"contract\":{\"num\":\"1234567890\",\"txt\":\"qq\"},\"gds\":[{\"bg1\":\"\",\"bg2\":\"\",\"gid\":227,\"name\":\"一个月VIP\",\"original\":\"9.90\",\"payway\":\"[1][2]\",\"price\":\"9.90\",\"remark\":\"\",\"select\":false,\"value\":\"1\",\"xwprice\":\"9.90\"},{\"bg1\":\"\",\"bg2\":\"\",\"gid\":167,\"name\":\"永久VIP\",\"original\":\"19.90\",\"payway\":\"[1][2]\",\"price\":\"19.90\",\"remark\":\"\",\"select\":false,\"value\":\"0\",\"xwprice\":\"19.90\"}],\"hpurl\":\"\",\"ip\":\"203.0.113.10\",\"issucc\":true,\"msg\":\"处理成功\",\"region\":[],\"share_url\":\"爱生活更爱字体！字体随心变，个性我主宰！ https://share.example/app\",\"swt\":[{\"code\":\"S0610001\",\"name\":\"广告开关\",\"val1\":1,\"val2\":\"1\"},{\"code\":\"S0610364\",\"name\":\"登录支付开关\",\"val1\":2,\"val2\":\"2\"},{\"code\":\"S0610589\",\"name\":\"分享开关\",\"val1\":1,\"val2\":\"1\"},{\"code\":\"S0610590\",\"name\":\"游戏中心开关\",\"val1\":2,\"val2\":\"\"},{\"code\":\"X0611196\",\"name\":\"微信登录开关\",\"val1\":1,\"val2\":\"\"},{\"code\":\"X0611197\",\"name\":\"验证码登录开关\",\"val1\":1,\"val2\":\"\"},{\"code\":\"Slide-Interval\",\"name\":\"轮播图切换间隔\",\"val1\":8000,\"val2\":\"\"},{\"code\":\"Slide-Speed\",\"name\":\"轮播图切换速度\",\"val1\":3500,\"val2\":\"\"},{\"code\":\"S0613075\",\"name\":\"VIVO登录支付开关\",\"val1\":1,\"val2\":\"\"},{\"code\":\"S0614619\",\"name\":\"VIVO广告开关\",\"val1\":1,\"val2\":\"\"}],\"vip\":{\"count\":0,\"ctime\":\"2022-11-14 11:54:11\",\"isout\":true,\"time\":\"\",\"viplevel\":\"\",\"viptag\":\"\"}}";

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only backImage registers this activity as its listener, so any other id falls through
        // and does nothing.
        if (id == R.id.backImage) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Uses the main_color resource for the status bar with alpha 0, before the layout is
        // inflated.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_color), 0);
        setContentView(R.layout.activity_open_vip);

        initViews();
    }

    public final void initViews() {
        backImageView = findViewById(R.id.backImage);
        vipPriceList = findViewById(R.id.vipPriceRV);
        backImageView.setOnClickListener(this);
        // Two columns, so the two parsed goods fill a single row.
        vipPriceList.setLayoutManager(new GridLayoutManager(this,2));
        UpdateBean vipConfigBean = new Gson().fromJson(vipConfigJson,UpdateBean.class);
        // Gson returns null for empty input, so this guard skips the copy, and the adapter then
        // shows an empty list.
        if (vipConfigBean != null){
            goods.addAll(vipConfigBean.getGds());
        }
           vipAdapter = new VipAdapter(R.layout.vip_item,goods);
        // Attaches the adapter to the RecyclerView, which must already have its layout manager set
        // above.
        vipAdapter.bindToRecyclerView(vipPriceList);
        vipAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                                               });
    }
}
