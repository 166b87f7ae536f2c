/*
 * Keeps one process-wide UpdateBean, the app's server-supplied configuration. It is loaded from
 * JSON stored in PrefsStore under CACHE_KEY the first time getInstance is called, and written back
 * whenever saveUpdateBean replaces it. Every getter reads from that shared bean, so all callers
 * see a new bean as soon as it is saved. The list and object getters return null when the bean is
 * missing. The contract and wxid getters return an empty string instead, and getAdsByPos returns a
 * list in every case, possibly empty.
 */
package app.util;

import android.text.TextUtils;

import com.gtdev5.geetolsdk.mylibrary.beans.Ads;
import com.gtdev5.geetolsdk.mylibrary.beans.Contract;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.Region;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

/**
 * des:全局配置文件
 */
public class AppConfig {
    public static final String CACHE_KEY = "geetol_app_data";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AppConfig instance;
    public Gson gson;
    public UpdateBean updateBean;

    public AppConfig() {
        gson = new Gson();
        String json = PrefsStore.getInstance().getString(CACHE_KEY);
        // Gson yields null for null or empty JSON, which is the case before anything has been
        // saved; the check below then supplies an empty bean so the getters have an object to
        // read.
        updateBean = gson.fromJson(json, UpdateBean.class);
        if (updateBean == null) {
            updateBean = new UpdateBean();
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance and reading the preferences twice.
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public List<Ads> getAds() {
        if (updateBean != null) {
            return updateBean.getAds();
        }
        return null;
    }

    public List<Gds> getGds() {
        if (updateBean != null) {
            return updateBean.getGds();
        }
        return null;
    }

    public List<Region> getRegion() {
        if (updateBean != null) {
            return updateBean.getRegion();
        }
        return null;
    }

    public List<Ads> getAdsByPos(String pos) {
        List<Ads> ads = new ArrayList<>();
        if (updateBean != null) {
            List<Ads> allAds = updateBean.getAds();
            if (allAds != null && allAds.size() > 0) {
                for (Ads ad : allAds) {
                    // A null pos matches every ad, so getAdsByPos(null) returns a new list holding
                    // all ads. Otherwise only ads whose position equals pos are kept, in their
                    // stored order.
                    if (ad.getPos().equals(pos) || pos == null) {
                        ads.add(ad);
                    }
                }
            }
        }
        return ads;
    }

    public String getContractNum() {
        Contract contract = getContract();
        // A missing contract and an empty number both give "", so callers never receive null from
        // this method.
        if (contract != null && !TextUtils.isEmpty(contract.getNum())) {
            return contract.getNum();
        }
        return "";
    }

    public Contract getContract() {
        if (updateBean != null) {
            return updateBean.getContract();
        }
        return null;
    }

    public String getContractTxt() {
        Contract contract = getContract();
        if (contract != null && !TextUtils.isEmpty(contract.getTxt())) {
            return contract.getTxt();
        }
        return "";
    }

    public String getHpurl() {
        if (updateBean != null) {
            return updateBean.getHpurl();
        }
        return "";
    }

    public String getIp() {
        if (updateBean != null) {
            return updateBean.getIp();
        }
        return "";
    }

    public String getShareUrl() {
        if (updateBean != null) {
            return updateBean.getShare_url();
        }
        return "";
    }

    public Ads getAd(String pos) {
        // Returns the first ad whose position equals pos, or null when none matches or the list is
        // empty. Unlike getAdsByPos, a null pos finds nothing here.
        List<Ads> allAds = updateBean.getAds();
        if (allAds != null && allAds.size() > 0) {
            for (Ads ad : allAds) {
                if (ad.getPos().equals(pos)) {
                    return ad;
                }
            }
        }
        return null;
    }

    public UpdateBean getUpdateBean() {
        return updateBean;
    }

    public List<Swt> getSwt() {
        if (updateBean != null) {
            return updateBean.getSwt();
        }
        return null;
    }

    public Vip getVip() {
        if (updateBean != null) {
            return updateBean.getVip();
        }
        return null;
    }


    public String getWxid() {
        if (updateBean != null && updateBean.getConfig() != null
                && !TextUtils.isEmpty(updateBean.getConfig().getWxid())) {
            return updateBean.getConfig().getWxid();
        }
        return "";
    }

    public boolean isVipValid() {
        Vip vip = getVip();
        // Valid only means that a VIP record exists and its isout flag is false; no dates are
        // compared here.
        if (vip != null && !vip.isIsout()) {
            return true;
        }
        return false;
    }

    public boolean isVipBefore(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Vip vip = getVip();
        if (vip != null) {
            try {
                // Both ctime and startTime must follow "yyyy-MM-dd HH:mm:ss". A missing VIP or a
                // string that fails to parse makes the method return false.
                Date oldTime = format.parse(vip.getCtime());
                Date currentTime = format.parse(startTime);
                // Equal instants count as before, so a VIP created at exactly startTime gives
                // true.
                if (oldTime.getTime() <= currentTime.getTime()) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 保存当前UpdateBean
     *
     * @param bean
     */
    public void saveUpdateBean(UpdateBean bean) {
        // The in-memory field and the stored JSON are updated together, so the constructor on the
        // next process start restores this same bean from CACHE_KEY.
        this.updateBean = bean;
        PrefsStore.getInstance().putString(CACHE_KEY, gson.toJson(bean));
    }
}
