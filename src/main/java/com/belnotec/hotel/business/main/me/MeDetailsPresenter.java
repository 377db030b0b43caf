/*
 * Backs the profile fragment MeFragment with four registered server requests and an avatar upload.
 * allProfile, companyLeave, logout and update each sign an empty form into the shared body field
 * and then start their id, and each factory reads body only when it runs. Their results go to
 * allProfileSuccess, setProfileSuccess, logout and updateSuccess on the fragment. setProfile
 * instead builds a multipart request from the images given by compress and sends it with the
 * application's OkHttpClient, outside the registered requests.
 */
package com.belnotec.hotel.business.main.me;

import android.app.Activity;
import android.os.Bundle;

import com.belnotec.bblibrary.bean.VersionBean;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.base.SendImgPresenter;
import com.belnotec.hotel.base.ServerAPI;
import com.belnotec.hotel.bean.MeDetailBean;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.UpLoadFileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func0;

/**
 * 个人详情
 */
public class MeDetailsPresenter extends SendImgPresenter<MeFragment> {
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_LEAVE = 2;
    public final int REQUEST_LOGOUT = 3;
    public final int VERSION_UPLATE = 4;

    /**
     * Shared by all four registered requests. Each public method overwrites it right before its
     * start, so a factory sends the form of the last method called.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<MeDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<MeDetailBean>> call() {
                        return DApplication.getServerAPI().allProfile(body);
                    }
                },
                new NetCallBack<MeFragment, MeDetailBean>() {
                    @Override
                    public void callBack(MeFragment meFragment, MeDetailBean bean) {
                        meFragment.allProfileSuccess(bean);
                    }
                },
                new BaseToastNetError());
        restartableFirst(REQUEST_LEAVE,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().companyLeave(body);
                    }
                },
                new NetCompleteBack<MeFragment>() {
                    @Override
                    public void onComplete(MeFragment meFragment, RootResponse response) {
                        // Leaving shows the server message and then calls setProfileSuccess, the
                        // same fragment hook that a successful avatar save calls.
                        ToastUtils.showShort(response.getMessage());
                        meFragment.setProfileSuccess();
                    }
                },
                new BaseToastNetError());
        restartableFirst(REQUEST_LOGOUT,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().logout(body);
                    }
                },
                new NetCompleteBack<MeFragment>() {
                    @Override
                    public void onComplete(MeFragment meFragment, RootResponse response) {
                        // The logout response is not inspected; the fragment's logout runs once
                        // the call completes.
                        meFragment.logout();
                    }
                },
                new BaseToastNetError());
        restartableFirst(VERSION_UPLATE,
                new Func0<Observable<RootResponse<VersionBean>>>() {
                    @Override
                    public Observable<RootResponse<VersionBean>> call() {
                        return DApplication.getServerAPI().update(body);
                    }
                },
                new NetCallBack<MeFragment, VersionBean>() {
                    @Override
                    public void callBack(MeFragment meFragment, VersionBean version) {
                        meFragment.updateSuccess(version);
                    }
                },
                new BaseToastNetError());
    }

    /**
     * Each of these four methods sends only what signForm adds to an empty map.
     */
    public void companyLeave() {
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_LEAVE);
    }

    public void logout() {
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_LOGOUT);
    }

    public void update() {
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(VERSION_UPLATE);
    }

    public void allProfile() {
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_LOGIN);
    }

    /**
     * Uploads the compressed avatar images together with the address.
     */
    public void setProfile(final MeFragment fragment, String address) {

        // map is final so the compress callback, which may run later, can read it. The address is
        // its only text field; the files are passed separately.
        final Map<String, String> map = new HashMap<>();
        map.put("address", address);
        compress(new CompressListener() {
            @Override
            public void compress(List<File> files) {
                // The files go under the avatar part name to the setProfile path appended to
                // ServerAPI.ENDPOINT, with map as the extra form fields.
                Request request = UpLoadFileUtils.getFilesRequest("avatar",
                        ServerAPI.ENDPOINT + "api/v1/common/user/setProfile", files, map);
                // enqueue is asynchronous, so this method returns before any result, and both
                // callbacks run on an OkHttp thread.
                DApplication.getInstance().okHttpClient.newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // On a transport failure the loading view is closed and nothing
                                // else happens: the images stay and no message is shown.
                                DialogManager.getInstance().dismissNetLoadingView();
                            }

                            @Override
                            public void onResponse(Call call, final Response responset) throws IOException {
                                String read = null;
                                try {
                                    // A response body can be read only once, and only here, off
                                    // the main thread. If reading fails, string stays null.
                                    read = responset.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Copied into a final local so the posted Runnable can read it. It
                                // is null if reading the body failed.
                                final String string = read;
                                // OkHttp calls back on a background thread, so UI work is posted
                                // to the activity's UI thread; a fragment that has left has none.
                                Activity activity = fragment.getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loading view closes on every response that reaches
                                        // this point, before parsing and whatever the result.
                                        DialogManager.getInstance().dismissNetLoadingView();
                                        Gson gson = new Gson();
                                        RootResponse addBean = null;
                                        try {
                                            // Gson returns null for null input, so a failed body
                                            // read leaves addBean null and skips the success path.
                                            addBean = gson.fromJson(string, RootResponse.class);
                                        } catch (JsonParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Images are cleared only on errCode 0, so a failed save,
                                        // or an answer that is no response, keeps them for resending.
                                        if (addBean != null && addBean.getErrCode() == 0) {
                                            fragment.setProfileSuccess();
                                            clearImg();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }
}
