package com.rendanex.ui;

/** 奢侈品广告的网页 ("name", "url") */
public class LuxADActivity extends ADpageActivity {
}
