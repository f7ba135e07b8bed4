/*
 * Reuses EditNicknameActivity's layout, start-text logic and save flow, changing only the title,
 * the hint, the stored value read and the field sent.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.tianmeng.lianai.R;

/**
 * 修改个人签名：同修改昵称，保存的是 signature
 */
public class EditBioActivity extends EditNicknameActivity {

    @Override
    protected void initWidgets() {
        // The parent runs first, so its nickname title and hint are set and then replaced here.
        super.initWidgets();
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_bio_title);
        contentView.setHint(R.string.edit_bio_hint);
    }

    @Override
    protected String currentText() {
        return UserInfoConfig.getInstance().signature;
    }

    @Override
    protected void save(String text) {
        EditInfoRequest request = new EditInfoRequest();
        request.signature = text;
        // Uses the same result code, 100, as the nickname editor, so the caller gets the same
        // "extra_full" reply.
        saveInfo(this, request, 100);
    }
}
