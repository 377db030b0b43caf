package com.belnotec.hotel.business.main.submitorder;

import android.os.Bundle;

import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.base.SendImgPresenter;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func0;

/**
 * 发布需求. Sends the work order as one multipart request: the form fields plus the selected
 * pictures as "pictures" parts.
 */
public class PublishRequirementPresenter extends SendImgPresenter<PublishRequirementActivity> {
    public final int REQUEST_PUBLISH = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
//        发布
        // The factory reads body when the request runs, so publishWork assigns it before start().
        restartableFirst(REQUEST_PUBLISH,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().publishWork(body);
                    }
                },
                new NetCompleteBack<PublishRequirementActivity>() {
                    @Override
                    public void onComplete(PublishRequirementActivity activity, RootResponse response) {
                        activity.publishSuccess();
                        // Cleared only after success, so a failed publish keeps the pictures for
                        // another try.
                        clearImg();
                    }
                },
                new BaseToastNetError());
    }

    /**
     * Builds the form from the arguments (in the order the screen passes them; longitude before
     * latitude), adds the selected pictures and sends it. The caller has already shown the
     * loading view; the callbacks dismiss it.
     */
    public void publishWork(PublishRequirementActivity activity, String categoryId, String startDate,
                            String endDate, String startTime, String endTime, String workerCount,
                            String workContent, String workerPrice, String number, String standard,
                            String superPrice, String workNote, String longitude, String latitude,
                            String workAddress) {
        final HashMap<String, String> map = new HashMap<>();
        put(map, "category_id", categoryId);
        put(map, "start_date", startDate);
        put(map, "end_date", endDate);
        put(map, "start_time", startTime);
        put(map, "end_time", endTime);
        put(map, "user_count", workerCount);
        put(map, "content", workContent);
        put(map, "price", workerPrice);
        put(map, "number", number);
        put(map, "standard", standard);
        put(map, "super_price", superPrice);
        put(map, "note", workNote);
        put(map, "longitude", longitude);
        put(map, "latitude", latitude);
        put(map, "address", workAddress);
        setUploadBitmap("pictures", getBuilder(map), REQUEST_PUBLISH);
    }

    /**
     * Null becomes "" because a multipart field cannot hold null; the fields that do not apply to
     * the chosen category arrive as "" anyway.
     */
    private static void put(HashMap<String, String> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }
}
