/*
 * Full-window picker that lists the enabled avatars from a ConfigAvatar extra in a five-column
 * grid and saves the tapped one as the user's avatar. start puts the ConfigAvatar under "data";
 * initView reads it, closes at once if it is missing or disabled, and otherwise drops disabled
 * entries before handing the rest to AvatarListAdapter. A tap shows the loading state, sends the
 * chosen URL through UserProvider.editUser, and on success closes and posts EventMessage(4) on the
 * default EventBus.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseActivity;
import com.galvivo.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.HashMap;

import network.ApiResponse;
import network.ApiObserver;

import l7.ActivityStarter;

import screen.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import u6.EventMessage;

public class AvatarSelectorActivity extends BaseActivity implements View.OnClickListener {

    private AvatarSelectorViews views;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_avatar;
    }

    /**
     * The adapter tags each item view with its AvatarInfo under R.id.obj_data; a view without such
     * a tag is ignored.
     */
    private void onItemClick(View view) {
        Object tag = view.getTag(R.id.obj_data);
        if (tag instanceof ConfigAvatar.AvatarInfo) {
            ConfigAvatar.AvatarInfo info = (ConfigAvatar.AvatarInfo) tag;
            views.layoutState.showLoading();
            updateAvatar(info.getAvatar());
        }
    }

    /**
     * Used with removeIf, so every entry whose isEnable is false is removed.
     */
    private static boolean isNotEnabled(ConfigAvatar.AvatarInfo info) {
        return !info.isEnable();
    }

    private void updateAvatar(String avatar) {
        // Only the avatar field goes into the map sent to editUser.
        HashMap<String, String> data = new HashMap<>();
        data.put("avatar", avatar);
        UserProvider.getInstance().editUser(data, new ApiObserver<ApiResponse<UserModel>>() {
            @Override
            public boolean onFailure(Throwable e) {
                // Leaves the loading state so the user can pick again after the failure toast.
                views.layoutState.showContent();
                ToastUtils.show("修改失败！");
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> response) throws Throwable {
                views.layoutState.showContent();
                finish();
                ToastUtils.show("修改成功！");
                EventBus.getDefault().post(new EventMessage(4));
            }
        });
    }

    /**
     * Stretches the window to match the parent both ways; initView calls this before setting up
     * any views.
     */
    private void setFullWidth() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void start(Context context, ConfigAvatar data) {
        Intent intent = new Intent(context, AvatarSelectorActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setFullWidth();
        views = new AvatarSelectorViews(this);
        views.ivClose.setOnClickListener(this);

        int paddingLeft = views.recyclerView.getPaddingLeft();
        // The left padding is reused on the right and the top is cleared. The bottom becomes
        // dpUnit * 10 plus the navigation bar height, which keeps the last row clear of the
        // navigation bar.
        views.recyclerView.setPadding(paddingLeft, 0, paddingLeft, dpUnit * 10 + DensityUtils.getNavigationBarHeight(this));

        AvatarListAdapter adapter = new AvatarListAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        ConfigAvatar data = ActivityStarter.getExtra(getIntent(), "data", ConfigAvatar.class);
        if (data == null || !data.isEnable()) {
            finish();
        } else {
            if (data.getAvatarList() != null) {
                // removeIf edits the extra's list in place before it is copied into the adapter; a
                // null list leaves the grid empty.
                data.getAvatarList().removeIf(AvatarSelectorActivity::isNotEnabled);
                adapter.setAvatars(data.getAvatarList());
            }
        }


    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    static class AvatarSelectorViews {

        ImageView ivClose;
        StatefulLayout layoutState;
        RecyclerView recyclerView;

        AvatarSelectorViews(BaseActivity view) {
            ivClose = view.findViewById(R.id.iv_close);
            layoutState = view.findViewById(R.id.layout_state);
            recyclerView = view.findViewById(R.id.recycler_view);
        }
    }
}
