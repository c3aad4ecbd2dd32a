package com.galvivo.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * The search screen, optionally opened with a keyword. Results come with the search screens.
 */
public class ActivitySearch extends BaseActivity {

    public static void start(Context context) {
        startWithKeyword(context, null);
    }

    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra("keyword", keyword);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SimplePage page = SimplePage.of(this, getString(R.string.page_search));
        String keyword = getIntent().getStringExtra("keyword");
        page.content.setText(keyword != null ? keyword : "");
    }
}
