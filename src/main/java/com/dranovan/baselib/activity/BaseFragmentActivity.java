package com.dranovan.baselib.activity;

/**
 * 使用support Fragment的Activity基类，与BaseActivity相同（FragmentActivity + xUtils注入）
 */
public class BaseFragmentActivity extends BaseActivity {
}
