/*
 * Hosts a three-tab screen where a RadioGroup picks which of three lazily created fragments is
 * visible in R.id.fragment_container, and the navigation bar title follows the checked button.
 * bindView wires the listeners, recovers any fragments the FragmentManager already holds under
 * their tags, and then checks the first tab. Each tab change runs one transaction that hides every
 * known fragment and then adds or shows the chosen one. The back button closes the activity and
 * the search button opens SearchActivity.
 */
package com.dranovan.yeb.activity.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchActivity;

public class GTDemoDiscoverAppMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Default navigation bar title. It is replaced by the EXTRA_TITLE string when the launching
     * intent's extras contain that key.
     */
    private String title = "精品推荐";

    private ImageButton btnMenuBack;
    private ImageButton btnMenuSearch;
    private TextView txtNavigateionbarTitle;

    private RadioGroup rpTab;

    private RadioButton rbJingpintuijian;
    private RadioButton rbYingyongfenlei;
    private RadioButton rbYingyongguanli;

    /**
     * These stay null until their tab is first chosen or they are found by tag in bindView. A
     * non-null field means the fragment is already in the manager, so it is shown rather than
     * added a second time.
     */
    private GTDemoDiscoverAppJingpintuijianFragment fragmentJingpintuijian;
    private GTDemoDiscoverAppYingyongfenleiFragment fragmentYingyongfenlei;
    private GTDemoDiscoverAppYingyongguanliFragment fragmentYingyongguanli;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_discoverapp_main);
        bindView();
    }

    private void bindView() {

        this.rpTab = (RadioGroup) findViewById(R.id.rd_group);
        // The listener is set before the first radio button is checked below, so that checking it
        // reaches onCheckedChanged and puts the first fragment on screen.
        this.rpTab.setOnCheckedChangeListener(this);

        this.btnMenuBack = (ImageButton) findViewById(R.id.btnMenuBack);
        this.btnMenuSearch = (ImageButton) findViewById(R.id.btnMenuSearch);
        this.txtNavigateionbarTitle = (TextView) findViewById(R.id.txtNavigateionbarTitle);

        this.rbJingpintuijian = (RadioButton) findViewById(R.id.rd_menu_jingpintuijian);
        this.rbYingyongfenlei = (RadioButton) findViewById(R.id.rd_menu_yingyongfenlei);
        this.rbYingyongguanli = (RadioButton) findViewById(R.id.rd_menu_yingyongguanli);

        this.fragmentManager = getFragmentManager();
        // The lookups use the same tags as the add calls in onCheckedChanged. This lets a
        // recreated activity reuse fragments the manager restored instead of adding new copies
        // over them.
        this.fragmentJingpintuijian = (GTDemoDiscoverAppJingpintuijianFragment) fragmentManager.findFragmentByTag("jingpintuijian");
        this.fragmentYingyongfenlei = (GTDemoDiscoverAppYingyongfenleiFragment) fragmentManager.findFragmentByTag("yingyongfenlei");
        this.fragmentYingyongguanli = (GTDemoDiscoverAppYingyongguanliFragment) fragmentManager.findFragmentByTag("yingyongguanli");

        // If the button was not already checked, this runs onCheckedChanged, which also sets the
        // title to the button's text.
        this.rbJingpintuijian.setChecked(true);

        this.btnMenuBack.setOnClickListener(this);
        this.btnMenuSearch.setOnClickListener(this);

        Bundle bundel = getIntent().getExtras();

        if((bundel != null) && bundel.containsKey(EXTRA_TITLE)){
            this.title = bundel.getString(EXTRA_TITLE);
        }

        // This runs after the check above, so the bar shows this title rather than the first tab's
        // text until the user switches tabs.
        this.txtNavigateionbarTitle.setText(title);

    }

    /**
     * Only hide operations are queued on the given transaction, so the caller must commit it.
     * Fragments not yet created are skipped.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (fragmentJingpintuijian != null) {
            transaction.hide(fragmentJingpintuijian);
        }
        if (fragmentYingyongfenlei != null) {

            transaction.hide(fragmentYingyongfenlei);
        }
        if (fragmentYingyongguanli != null) {

            transaction.hide(fragmentYingyongguanli);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches no case still reaches the commit, which leaves every fragment hidden.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        hideAllFragment(transaction);


        switch (checkedId) {
            case R.id.rd_menu_jingpintuijian:
                if (fragmentJingpintuijian == null) {
                    fragmentJingpintuijian = new GTDemoDiscoverAppJingpintuijianFragment();
                    transaction.add(R.id.fragment_container, fragmentJingpintuijian, "jingpintuijian");
                } else {
                    transaction.show(fragmentJingpintuijian);
                }

                this.txtNavigateionbarTitle.setText(rbJingpintuijian.getText());
                break;

            case R.id.rd_menu_yingyongfenlei:
                if (fragmentYingyongfenlei == null) {
                    fragmentYingyongfenlei = new GTDemoDiscoverAppYingyongfenleiFragment();
                    transaction.add(R.id.fragment_container, fragmentYingyongfenlei, "yingyongfenlei");
                } else {
                    transaction.show(fragmentYingyongfenlei);
                }

                this.txtNavigateionbarTitle.setText(rbYingyongfenlei.getText());
                break;

            case R.id.rd_menu_yingyongguanli:
                if (fragmentYingyongguanli == null) {
                    fragmentYingyongguanli = new GTDemoDiscoverAppYingyongguanliFragment();
                    transaction.add(R.id.fragment_container, fragmentYingyongguanli, "yingyongguanli");
                } else {
                    transaction.show(fragmentYingyongguanli);
                }

                this.txtNavigateionbarTitle.setText(rbYingyongguanli.getText());
                break ;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnMenuBack:
                finish();
                break;

            case R.id.btnMenuSearch:
                // Opens SearchActivity through the base class helper, passing this title string.
                pushActivity("应用搜索" ,SearchActivity.class);
                break ;
        }
    }

}
