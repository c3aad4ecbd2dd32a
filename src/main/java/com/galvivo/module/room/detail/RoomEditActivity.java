/*
 * Asks for a room password before joining a room. start stores the room and movie ids in
 * DramaCacheManager and passes the movie id and creator flag as extras. On submit, the password is
 * checked with RoomPasswordValidator. A valid one closes this screen, hides the keyboard and opens
 * the detail screen with the cached room id and the typed password.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.views.StatefulLayout;
import com.llktkzhic.android.R;

import a5.DramaCacheManager;

import j7.KeyboardUtils;

import room.RoomPasswordValidator;

public class RoomEditActivity extends BaseActivity implements View.OnClickListener {


    private String movieId;
    private boolean create;
    private Views views;

    private int mode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_editor;
    }

    @Override
    protected void initView(Bundle bundle) {
        views = new Views(this);
        views.closeButton.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);
        views.closeTextButton.setOnClickListener(this);
        views.passwordEdit.requestFocus();

        // Kept as a string here; startDetailWithParams later parses it with Integer.parseInt.
        movieId = getIntent().getStringExtra("movieId");
        create = getIntent().getBooleanExtra("create",false);
    }

    /**
     * Groups the view lookups done once in initView.
     */
    static class Views {
        ImageView closeButton;
        EditText passwordEdit;
        TextView submitButton;
        TextView closeTextButton;
        TextView titleText;
        StatefulLayout stateLayout;


        Views(BaseActivity activity) {
            closeButton = activity.findViewById(R.id.iv_close);
            titleText = activity.findViewById(R.id.tv_title);
            passwordEdit = activity.findViewById(R.id.edit_password);
            submitButton = activity.findViewById(R.id.btn_submit);
            closeTextButton = activity.findViewById(R.id.tv_close);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_close) {
            finish();
        }

        if (v.getId() == R.id.btn_submit) {
            submitPassword();
        }

        if (v.getId() == R.id.tv_close) {
            finish();


        }

    }

    private void submitPassword() {
        String password = views.passwordEdit.getText().toString();
        // An invalid password returns early and leaves this screen open.
        if (!RoomPasswordValidator.getInstance().check(password)) {
            return;
        }
        finish();
        KeyboardUtils.hideKeyboard(views.passwordEdit);
        // Passes false as isCreate and takes the room id back from the cache that start filled in.
        RoomDetailActvity.startDetailWithParams(this,movieId, DramaCacheManager.getInstance().roomId,false,password);

    }

    public static void start(Context activity, String movieId, String roomId, boolean isCreator) {


        Intent intent = new Intent(activity, RoomEditActivity.class);
        intent.putExtra("movieId",movieId);
        // The room id goes only into the shared cache, not into the intent.
        DramaCacheManager.getInstance().roomId = String.valueOf(roomId);
        DramaCacheManager.getInstance().movieId = String.valueOf(movieId);
        intent.putExtra("create",isCreator);
        activity.startActivity(intent);
    }

}
