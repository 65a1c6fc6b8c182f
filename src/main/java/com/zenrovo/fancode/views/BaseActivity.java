package com.zenrovo.fancode.views;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the ButterKnife-bound screens.
 */
public class BaseActivity extends AppCompatActivity {
}
