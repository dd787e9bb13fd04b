/*
 * Copies a checkbox's checked state into the shared DialogUtils.rememberChoice flag when that
 * checkbox is clicked; clicks on other views are ignored.
 */
package app.drag;

import android.view.View;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * 所属模块:  拖拽功能
 * 功能描述:  监听是否保存选择
 */
public final class CheckBoxClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (view instanceof HwCheckBox) {
            DialogUtils.rememberChoice = ((HwCheckBox)view).isChecked();
        }
    }
}
