/*
 * Syncs the logged-in user's data from the server into local storage. onStartCommand posts a
 * message to InnerHandler, which calls updateUserRelativeInfo while its stored service reference
 * still resolves. That call refreshes the session by token and requests the first page of play
 * history. DataResponseListener writes each returned video into the local play history under the
 * current passport. On failure it posts the same message again three minutes later, so the whole
 * update repeats after each failure until the service is destroyed.
 */
package com.sohu.sohucinema.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.MyRecordsDataModel;
import com.sohu.sohucinema.model.MyRecordsModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.lang.ref.WeakReference;

/**
 * 用户本地与服务器同步服务
 *
 */
public class UserRelativeUpdateService extends Service{
    /**
     * Kinds of film list; getFilmListInfo sends HISOTRY as 1, CONCERN as 2 and BUY as 3.
     */
    enum FilmListType{
        HISOTRY,
        CONCERN,
        BUY
    }

    public UserRelativeUpdateService(){

    }
    /**
     * Only the first page of this size is requested; later pages are not fetched.
     */
    private final int PAGE_SIZE = 20;
    private InnerHandler handler;
    private RequestManagerEx mRequestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mRequestManager = new RequestManagerEx();
        handler = new InnerHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // InnerHandler ignores the message's what value; any message starts an update.
        handler.sendEmptyMessage(1);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateUserRelativeInfo(){
       // helper must be set here, before any request, because the response listener writes through
       // it.
       helper = new VideoSystemProviderHelper();
        // When no user is logged in, nothing is requested and no retry is scheduled.
        if(UserSessionUtil.isLogin(SohuApplication.getInstance().getApplicationContext())){
            new LoginController(SohuApplication.getInstance().getApplicationContext()).doUpdateByToken(UserManager
                    .getInstance().getmUserSession().getPassport(),UserManager.getInstance().getmUserSession().getAuth_token());
            getFilmListInfo(FilmListType.HISOTRY);
        }
    }

    private VideoSystemProviderHelper helper;
    /**
     * 请求影片列表
     *
     * @param type 影片列表的类型
     */
    private void getFilmListInfo(FilmListType type) {
        int typeInt = 1;//默认为1，对应播放历史
        switch(type){
            case CONCERN:
                typeInt = 2;
                break;
            case BUY:
                typeInt = 3;
                break;
        }
        // Passport and token are read from UserManager's session at send time.
        DaylilyRequest request = DataRequestUtils.getFilmListRequest(UserManager.getInstance().getmUserSession().getPassport(),
                UserManager.getInstance().getmUserSession().getAuth_token(), typeInt, 1 , PAGE_SIZE);
        DefaultResultParser parser = new DefaultResultParser(MyRecordsDataModel.class);
        if (mRequestManager != null) {
           mRequestManager.startDataRequestAsync(request, new DataResponseListener(type),parser);
        }
    } 
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling requests and removing every pending message stops the three-minute retries
        // once the service ends.
        mRequestManager.cancelAllDataRequest();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startService(Context context){
        context.startService(IntentTools.getUpdateUserRelativeService(context));
    }
    
    class DataResponseListener implements IDataResponseListener{

        private FilmListType curType;
        public DataResponseListener(FilmListType listType) {
            curType = listType;
        }

        @Override
        public void onCancelled() {
            
        }

        @Override
        public void onFailure(ErrorType type) {
            // Any failure schedules a full update again after 180000 ms, which also repeats the
            // token refresh.
            handler.sendEmptyMessageDelayed(1,3*60*1000);
            return;
        }

        @Override
        public void onSuccess(Object data, boolean isCache) {
            MyRecordsDataModel dataModel = (MyRecordsDataModel) data;
            // Only the history list is handled; responses for other types are dropped.
            if (curType == FilmListType.HISOTRY) {
               if(dataModel != null && dataModel.getData() != null) dataModel.getData().addChanneled("1000050001");
            } else {
               return;
            }
            // Records are stored only for status 200 with data; other successful responses are
            // dropped without a retry.
            if(dataModel != null && dataModel.getStatus() == 200 && dataModel.getData() != null) {
                MyRecordsModel myRecordsModel = dataModel.getData();
                myRecordsModel.modelTransform();
                // Login is checked again when the response arrives, so videos are stored only
                // under a current passport.
                if(UserManager.getInstance().isLogin()){
                    for(int i = 0; i < myRecordsModel.getVideos().size(); i++){
                        ContentModel contentModel = myRecordsModel.getVideos().get(i);
                        contentModel.setPassport(UserManager.getInstance().getmUserSession().getPassport());
                        helper.insertPlayHistoryItem(SohuApplication.getInstance().getApplicationContext(),contentModel);
                    }
                }
            }
            return;
        }
    }
    
    class InnerHandler extends Handler{

        private WeakReference<UserRelativeUpdateService> reference;
        public InnerHandler(UserRelativeUpdateService service) {
            reference = new WeakReference<UserRelativeUpdateService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The update runs only while the stored reference still resolves to the service.
            if(reference.get() != null)updateUserRelativeInfo();
        }
    }
}
