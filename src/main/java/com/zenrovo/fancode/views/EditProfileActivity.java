package com.zenrovo.fancode.views;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrovo.fancode.R;

/**
 * Profile form bound with ButterKnife. The update button is wired to onUpdate, whose body is
 * empty.
 */
public class EditProfileActivity extends BaseActivity {

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etLastName)
    EditText etLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btUpdate)
    void onUpdate() {

    }
}
