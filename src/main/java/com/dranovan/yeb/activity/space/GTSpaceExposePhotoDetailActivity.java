/*
 * Opens an album screen: onCreate registers the activity with CompleteQuit and copies the ALBUMID
 * extra into albumId, which stays empty when there are no extras or no such key, and onDestroy
 * removes the activity again.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.os.Bundle;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;

public class GTSpaceExposePhotoDetailActivity extends BaseActivity {

    public static final String ALBUMID="albumid";


    private String albumId="";

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        this.mContext=this;
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey(ALBUMID)) {
                albumId = bundle.getString(ALBUMID);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }
}
