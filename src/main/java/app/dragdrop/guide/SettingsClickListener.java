/*
 * Passes the settings screen and two fixed string codes to TipsUtils.jumpToTipsDetail on every
 * click, whichever view was clicked.
 */
package app.dragdrop.guide;

import android.view.View;

import app.tips.util.TipsUtils;

import com.huawei.dragdrop.settings.DragDropSettingsForSettings;

/**
 * 设置点击事件
 */
public class SettingsClickListener implements View.OnClickListener {
    public final DragDropSettingsForSettings settings;

    public SettingsClickListener(DragDropSettingsForSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        TipsUtils.jumpToTipsDetail(this.settings, "SF-10169821_f001", "73");
    }
}
